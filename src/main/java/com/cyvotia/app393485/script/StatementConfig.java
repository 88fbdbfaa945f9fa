/*
 * Parses a statement script from a stream with a SAX parser while StatementHandler collects the
 * statements. It returns them as a map from id to Statement, in document order.
 */
package com.cyvotia.app393485.script;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class StatementConfig {

    /**
     * Map keyed by statement id; it is the handler's own map, assigned directly without a copy.
     */
    private Map statements;

    public final Map getStatements() { return statements; }

    public static StatementConfig parse(InputStream in) throws IOException, ParserConfigurationException, SAXException {

        StatementHandler handler = new StatementHandler();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // StatementHandler matches elements by local name, which only a namespace-aware parser gives
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        // Do not resolve external entities where the parser allows turning them off
        try {
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
        }
        xr.setContentHandler(handler);

        // Parsing reads the whole stream, but closing it stays with the caller.
        xr.parse(new InputSource(in));

        StatementConfig cfg = new StatementConfig();

        cfg.statements = handler.getStatements();

        return cfg;
    }
}
