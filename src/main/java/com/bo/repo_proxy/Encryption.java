/*
 * Two static helpers that pass a string through com.bo.wstk.Base64 and back, trimming the result.
 * Null or empty input returns "", and any Throwable also returns "".
 */
package com.bo.repo_proxy;

import com.bo.wstk.Base64;

public class Encryption {

        public static String encryptString (String passwrd) {

                try {
                        String encrypted = "";
                        if (passwrd != null && !passwrd.equals (""))
                                encrypted = Base64.encode (passwrd).trim ();

                        return encrypted;
                } catch (Throwable t){
                        return "";
                }
        }


        public static String decryptString (String encrypted) {

                try {
                        String passwrd = "";
                        // The input is turned into UTF-8 bytes before decoding. Unlike
                        // encryptString, a failure here is printed before "" is returned.
                        if (encrypted != null && !encrypted.equals (""))
                                passwrd = Base64.decode (encrypted.getBytes ("UTF-8")).trim ();

                        return passwrd;
                } catch (Throwable t){
                        t.printStackTrace ();
                        return "";
                }
        }

};
