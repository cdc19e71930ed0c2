/*
 * Holds five connection settings as public fields and converts them to and from a property-bag XML
 * text. Parsing builds a DOM with external entities and external DTD loading turned off. It then
 * visits every Property element and stores its Value under the field matched by its Name; names it
 * does not know are ignored. toString writes the same five properties back in a fixed order, so
 * the text it returns can be parsed again by this class.
 */
package com.bo.repo_proxy;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataConnectionAttributes{
        

        /***************************************************************************************
         * 
         * P U B L I C   M E M B E R S 
         *
         **************************************************************************************/

        public DataConnectionAttributes () throws Exception {

        }

        /**
         * Field initializers run before this body, so any property missing from the XML keeps its
         * default of "" or false.
         */
        public DataConnectionAttributes (String xml) throws Exception {               
                parse (xml);
        }

        /**
         * Always emits all five properties, including empty ones, with UseSSO as "1" or "0".
         */
        public String toString (){

                StringBuffer result = new StringBuffer ();

                // header 
                result.append ("<CrystalReports.PropertyBag xmlns=\"http://www.crystaldecisions.com/report\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xsi:type=\"CrystalReports.PropertyBag\" version=\"2\">");

                // Connect string
                result.append ("<Property><Name>Connect</Name><Value VariantType=\"String\">");
                result.append (xml (connect));
                result.append ("</Value></Property>");

                // Network Layer
                result.append ("<Property><Name>NetworkLayer</Name><Value VariantType=\"String\">");
                result.append (xml (networkLayer));
                result.append ("</Value></Property>");

                // Parameter connection string
                result.append ("<Property><Name>Param</Name><Value VariantType=\"String\">");
                result.append (xml (param));
                result.append ("</Value></Property>");

                // RDBMS
                result.append ("<Property><Name>RdmsName</Name><Value VariantType=\"String\">");
                result.append (xml (rdbmsName));
                result.append ("</Value></Property>");

                // UseSSO
                result.append ("<Property><Name>UseSSO</Name><Value VariantType=\"Boolean\">");
                // getBoolValue reads this back as true for "1" and false for "0", so the flag
                // survives a round trip.
                result.append (useSso ? "1" : "0");
                result.append ("</Value></Property>");

                // footer
                result.append ("</CrystalReports.PropertyBag>");

                return result.toString ();
        }

        // the value as XML text: ampersands and angle brackets escaped
        private static String xml (String value){
                // Ampersands are replaced first so the entities added afterwards are not escaped
                // again; for example "a<b & c" becomes "a&lt;b &amp; c". A null value becomes the
                // text "null" through String.valueOf.
                return String.valueOf (value).replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;");
        }

        /***************************************************************************************
         * 
         * P A R S I N G   L O G I C
         *
         **************************************************************************************/

        private void parse (String attributes) throws Exception {

                // The text is turned into UTF-8 bytes because the DOM parser reads a byte stream.
                ByteArrayInputStream in = new ByteArrayInputStream (attributes.getBytes ("UTF-8"));

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance ();
                // do not resolve external entities or external DTDs
                factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

                Document ds = factory.newDocumentBuilder ().parse (in);


                // document - Get the root element
                Element propertyBag = ds.getDocumentElement ();

                // get list of properties of the property bag
                NodeList properties = propertyBag.getElementsByTagName ("Property");

                // getElementsByTagName returns Property elements in document order, so if a Name
                // appears twice the later value wins.
                for (int j = 0; j < properties.getLength (); j++){
                        Element cnx = (Element) properties.item (j);
                        processPropertyNode (cnx);
                }
        }

        /**
         * Process a single property, i.e. one <Property> elem of the property bag
         * @param property the XML element representing the property
         */
        private void processPropertyNode (Element property) throws Exception {

                String name = getPropertyName (property);

                // Matching is case-sensitive and uses the same spellings, including RdmsName, that
                // toString writes.
                if (name.equals ("Connect"))
                        connect = getStringValue (property);
                else if (name.equals ("NetworkLayer"))
                        networkLayer = getStringValue (property);
                else if (name.equals ("RdmsName"))
                        rdbmsName = getStringValue (property);
                else if (name.equals ("Param"))
                        param = getStringValue (property);
                else if (name.equals ("UseSSO"))
                        useSso = getBoolValue (property);

        }

        private String getPropertyName (Element property) throws Exception {
                // Throws a NullPointerException if the property has no Name element or the Name
                // element is empty.
                return ((Element)property.getElementsByTagName ("Name").item (0)).getFirstChild ().getNodeValue ();
        }


        private boolean getBoolValue (Element prop) throws Exception {
                String val = getStringValue (prop);
                // Only the exact text "0" gives false; "1", "", "false" and any other text give
                // true.
                return val.equals ("0") ? false : true;
        }


        private String getStringValue (Element prop) throws Exception {
                Element valueNode = (Element) prop.getElementsByTagName ("Value").item (0);
                // An empty Value element has no child and gives "" rather than null.
                return valueNode.getFirstChild () == null ? "" : valueNode.getFirstChild ().getNodeValue ();
        }


        /***************************************************************************************
         * 
         * I N T E R N A L     M E M B E R S 
         *
         **************************************************************************************/
        public String connect = "";
        public String networkLayer = "";
        public String param = "";
        public String rdbmsName = "";
        /**
         * Defaults keep toString from writing "null" for properties that were never set.
         */
        public boolean useSso = false;

};
