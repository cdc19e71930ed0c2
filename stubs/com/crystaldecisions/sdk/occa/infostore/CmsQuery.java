/* Stand-in for the BusinessObjects Enterprise SDK (not the real product): the CMS query language of the repository stand-in. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.PropertyBag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses and runs a query:
 * SELECT [TOP n] cols FROM table {, table} [WHERE cond] [ORDER BY prop {, prop}].
 * The SELECT list is read and ignored: whole objects come back. Conditions: prop = | != | > literal,
 * prop [NOT] LIKE 'pattern', prop IN (literals), AND, OR, NOT (...), parentheses, and the functions
 * children("rel", "cond"), ORPHANS("rel"), ANCESTORS("rel", "cond") and selectUsingProperty(id, BAG, prop).
 * Keywords, tables and property names are case-insensitive; strings compare without case.
 */
final class CmsQuery {
    private static final Pattern TOKEN = Pattern.compile(
            "\\s*(?:('(?:[^']|'')*')|(\"[^\"]*\")|(!=|[=><(),*])|(-?\\d+)|([A-Za-z_][A-Za-z0-9_.]*))");
    private static final Pattern RELATION = Pattern.compile("SI_NAME\\s*=\\s*'([^']*)'", Pattern.CASE_INSENSITIVE);

    private final Repository repo;
    private final List<String> tokens = new ArrayList<>();
    private int pos;

    final List<String> tables = new ArrayList<>();
    final List<String> orderBy = new ArrayList<>();
    int top = -1;
    Predicate<InfoObject> where = o -> true;

    private CmsQuery(Repository repo, String text) throws SDKException {
        this.repo = repo;
        Matcher m = TOKEN.matcher(text);
        int at = 0;
        while (at < text.length() && m.find(at) && m.start() == at) {
            tokens.add(m.group().trim());
            at = m.end();
        }
        if (!text.substring(at).trim().isEmpty()) {
            throw error("unexpected text at '" + text.substring(at).trim() + "'");
        }
    }

    /** Parses a whole query. */
    static CmsQuery parse(Repository repo, String text) throws SDKException {
        CmsQuery q = new CmsQuery(repo, text);
        q.expect("SELECT");
        if (q.accept("TOP")) {
            q.top = Integer.parseInt(q.next());
        }
        if (!q.accept("*")) {
            do {
                q.identifier();
            } while (q.accept(","));
        }
        q.expect("FROM");
        do {
            q.tables.add(Repository.table(q.identifier()));
        } while (q.accept(","));
        if (q.accept("WHERE")) {
            q.where = q.condition();
        }
        if (q.accept("ORDER")) {
            q.expect("BY");
            do {
                q.orderBy.add(q.identifier());
            } while (q.accept(","));
        }
        q.end();
        return q;
    }

    /** The objects of the query's tables that match, in order. */
    List<InfoObject> run(Collection<InfoObject> objects) {
        List<InfoObject> rows = new ArrayList<>();
        for (InfoObject o : objects) {
            if (tables.contains(o.table) && where.test(o)) {
                rows.add(o);
            }
        }
        Comparator<InfoObject> order = (a, b) -> 0;
        for (String prop : orderBy) {
            order = order.thenComparing((a, b) -> compareNullable(repo.value(a, prop), repo.value(b, prop)));
        }
        rows.sort(order.thenComparing(InfoObject::getID));
        return rows;
    }

    private static int compareNullable(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return PropertyBag.compare(a, b);
    }

    // ---------------------------------------------------------------- conditions

    private Predicate<InfoObject> condition() throws SDKException {
        Predicate<InfoObject> left = conjunction();
        while (accept("OR")) {
            left = left.or(conjunction());
        }
        return left;
    }

    private Predicate<InfoObject> conjunction() throws SDKException {
        Predicate<InfoObject> left = unary();
        while (accept("AND")) {
            left = left.and(unary());
        }
        return left;
    }

    private Predicate<InfoObject> unary() throws SDKException {
        if (accept("NOT")) {
            expect("(");
            Predicate<InfoObject> inner = condition();
            expect(")");
            return inner.negate();
        }
        if (accept("(")) {
            Predicate<InfoObject> inner = condition();
            expect(")");
            return inner;
        }
        String name = identifier();
        switch (name.toUpperCase(Locale.ROOT)) {
            case "CHILDREN": {
                expect("(");
                String relation = relation(next());
                expect(",");
                Set<Integer> parents = matching(dq(next()));
                expect(")");
                return o -> repo.relationParents(relation, o).stream().anyMatch(parents::contains);
            }
            case "ORPHANS": {
                expect("(");
                String relation = relation(next());
                expect(")");
                return o -> repo.relationParents(relation, o).isEmpty();
            }
            case "ANCESTORS": {
                expect("(");
                String relation = relation(next());
                expect(",");
                Set<Integer> children = matching(dq(next()));
                expect(")");
                Set<Integer> ancestors = repo.relationAncestors(relation, children);
                return o -> ancestors.contains(o.getID());
            }
            case "SELECTUSINGPROPERTY": {
                expect("(");
                InfoObject holder = repo.get(Integer.parseInt(next()));
                expect(",");
                String bag = identifier();
                expect(",");
                String prop = identifier();
                expect(")");
                List<Integer> ids = holder == null ? List.of() : PropertyBag.ids(repo.value(holder, bag));
                return o -> ids.contains(repo.value(o, prop));
            }
            default:
                return predicate(name);
        }
    }

    /**
     * This stub parses only =, != and > as comparisons. The CMS query language also accepts < and
     * >=, which fail here with a syntax error.
     */
    private Predicate<InfoObject> predicate(String prop) throws SDKException {
        if (accept("=")) {
            Object lit = literal();
            return o -> anyValue(o, prop, v -> PropertyBag.compare(v, lit) == 0);
        }
        if (accept("!=")) {
            Object lit = literal();
            return o -> anyValue(o, prop, v -> PropertyBag.compare(v, lit) != 0);
        }
        if (accept(">")) {
            Object lit = literal();
            return o -> anyValue(o, prop, v -> PropertyBag.compare(v, lit) > 0);
        }
        boolean negate = accept("NOT");
        if (accept("LIKE")) {
            Pattern pattern = like(String.valueOf(literal()));
            Predicate<InfoObject> like = o -> anyValue(o, prop, v -> pattern.matcher(String.valueOf(v)).matches());
            return negate ? o -> repo.value(o, prop) != null && !like.test(o) : like;
        }
        if (!negate && accept("IN")) {
            expect("(");
            List<Object> list = new ArrayList<>();
            do {
                list.add(literal());
            } while (accept(","));
            expect(")");
            return o -> anyValue(o, prop, v -> list.stream().anyMatch(lit -> PropertyBag.compare(v, lit) == 0));
        }
        throw error("operator expected after " + prop);
    }

    /** True when the property (each of its ids, for SI_ANCESTOR) passes the test; a missing property never does. */
    private boolean anyValue(InfoObject o, String prop, Predicate<Object> test) {
        Object value = repo.value(o, prop);
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().anyMatch(test);
        }
        return value != null && test.test(value);
    }

    private static Pattern like(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    }

    /** The ids of all objects that match an inner condition. */
    private Set<Integer> matching(String condition) throws SDKException {
        CmsQuery inner = new CmsQuery(repo, condition);
        Predicate<InfoObject> test = inner.condition();
        inner.end();
        Set<Integer> ids = new HashSet<>();
        for (InfoObject o : repo.all()) {
            if (test.test(o)) {
                ids.add(o.getID());
            }
        }
        return ids;
    }

    private String relation(String token) throws SDKException {
        Matcher m = RELATION.matcher(dq(token));
        // This stub accepts only these two relation names and rejects every other one. The CMS
        // knows further relations, such as the folder hierarchy.
        if (!m.find() || !(m.group(1).equalsIgnoreCase("Category-Document") || m.group(1).equalsIgnoreCase("UserGroup-User"))) {
            throw error("unknown relation: " + token);
        }
        return m.group(1);
    }

    // ---------------------------------------------------------------- tokens

    private Object literal() throws SDKException {
        String t = next();
        if (t.startsWith("'")) {
            return t.substring(1, t.length() - 1).replace("''", "'");
        }
        try {
            return Long.valueOf(t);
        } catch (NumberFormatException e) {
            throw error("literal expected: " + t);
        }
    }

    private String dq(String token) throws SDKException {
        if (!token.startsWith("\"")) {
            throw error("quoted argument expected: " + token);
        }
        return token.substring(1, token.length() - 1);
    }

    private String identifier() throws SDKException {
        String t = next();
        if (!Character.isLetter(t.charAt(0)) && t.charAt(0) != '_') {
            throw error("name expected: " + t);
        }
        return t;
    }

    private String next() throws SDKException {
        if (pos >= tokens.size()) {
            throw error("unexpected end");
        }
        return tokens.get(pos++);
    }

    private boolean accept(String word) {
        if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws SDKException {
        if (!accept(word)) {
            throw error("'" + word + "' expected");
        }
    }

    private void end() throws SDKException {
        if (pos < tokens.size()) {
            throw error("unexpected '" + tokens.get(pos) + "'");
        }
    }

    private SDKException error(String message) {
        return new SDKException("query syntax error: " + message);
    }
}
