/*
 * Checks the SQL-style conditions that ObjectIdentifier builds for a numeric id, a CUID string,
 * and a parent id with a name.
 */
package com.bo.repo_proxy.serialization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ObjectIdentifierTest {

    @Test
    void whereClausesForEachKindOfIdentifier() {
        assertEquals("SI_ID=42", new ObjectIdentifier(42).whereClause());
        assertEquals("SI_PARENTID=42", new ObjectIdentifier(42).parentWhereClause());
        assertEquals("SI_CUID='AbC'", new ObjectIdentifier("AbC").whereClause());
        assertEquals("SI_PARENT_CUID='AbC'", new ObjectIdentifier("AbC").parentWhereClause());
        // Single quotes in the name are doubled inside the quoted literal, so O'Neil's becomes
        // 'O''Neil''s'.
        assertEquals("SI_PARENTID=23 AND SI_NAME='O''Neil''s'", new ObjectIdentifier(23, "O'Neil's").whereClause());
        // A parent-plus-name identifier has no parent condition, and an identifier with no
        // arguments has no condition at all; both give the empty string.
        assertEquals("", new ObjectIdentifier(23, "x").parentWhereClause());
        assertEquals("", new ObjectIdentifier().whereClause());
    }
}
