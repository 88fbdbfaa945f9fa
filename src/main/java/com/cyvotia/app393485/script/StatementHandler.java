/*
 * Builds Statement objects while a SAX parse runs. Each statement element, matched by local name
 * in any case, becomes a new Statement filled from its attributes, and the non-blank text that
 * follows is gathered as its SQL content, with each chunk trimmed before it is appended.
 */
package com.cyvotia.app393485.script;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvotia.app393485.a.Strings;

public final class StatementHandler extends DefaultHandler {

	private final Map statements = new LinkedHashMap();
	private Statement currentStatement = null;
	
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("statement")) {
			currentStatement = new Statement();
			currentStatement.setId(attributes.getValue("id"));

			currentStatement.setDependsOn(attributes.getValue("depends"));
			currentStatement.setResult(attributes.getValue("result"));
			currentStatement.setType(attributes.getValue("type"));
			currentStatement.setCondition(attributes.getValue("condition"));
			currentStatement.setMode(attributes.getValue("mode"));
			currentStatement.setRunAt(attributes.getValue("runat"));
			if (!Strings.isBlank(attributes.getValue("column_name"))) {
				currentStatement.setColumnName(attributes.getValue("column_name"));
			}
			if (!Strings.isBlank(attributes.getValue("dependent"))) {
				currentStatement.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			
			// Stored before its text arrives; a repeated id replaces the earlier statement's value
			// but keeps the first one's place in the order.
			statements.put(currentStatement.getId(), currentStatement);
		}
	}

	public final void characters(char[] ch, int start, int length) {
		// The current statement is not cleared at the end tag, so non-blank text before the next
		// statement element also joins its content.
		if (currentStatement != null) {
			String value = new String(ch, start, length).trim();
			if (value.length() > 0) {
				
				if (currentStatement.getContent() == null) {
					currentStatement.setContent(value);
				} else {
					currentStatement.setContent(currentStatement.getContent()+value);
				}
				
			}
		}
	}
	
	public final Map getStatements() { return statements; }

}
