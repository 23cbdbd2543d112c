package stubserver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SOAP 1.1 as the app's ksoap2 stand-in speaks it: the request's Body holds one method element
 * whose unqualified children are the parameters (a list repeats the element, a bean nests its
 * properties); the reply's Body holds METHODResponse with the results as children.
 */
public final class Soap {
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String NS = "http://webservice.opac.interlib.com/";

    private Soap() {
    }

    /** An element of the request: local name, text, child elements. */
    public static class In {
        public final String name;
        public final String text;
        public final List<In> kids = new ArrayList<In>();

        In(String name, String text) {
            this.name = name;
            this.text = text;
        }

        /** The first child of that name (case-insensitive), or null. */
        public In child(String n) {
            for (In k : kids)
                if (k.name.equalsIgnoreCase(n)) return k;
            return null;
        }

        /** Trimmed text of the first child of that name, or null when absent or empty. */
        public String get(String n) {
            In k = child(n);
            if (k == null || !k.kids.isEmpty()) return null;
            String t = k.text.trim();
            return t.isEmpty() ? null : t;
        }

        public List<String> all(String n) {
            List<String> list = new ArrayList<String>();
            for (In k : kids)
                if (k.name.equalsIgnoreCase(n) && k.kids.isEmpty() && !k.text.trim().isEmpty())
                    list.add(k.text.trim());
            return list;
        }
    }

    /** Parses a request envelope; returns the method element, or null if there is none. */
    public static In parse(String xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(new DefaultHandler()); // quiet: a bad body only ends in a Fault
            Document doc = b.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            Element env = doc.getDocumentElement();
            if (!"Envelope".equals(local(env))) return null;
            for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element && "Body".equals(local(n)))
                    for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling())
                        if (m instanceof Element) return read((Element) m);
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String local(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static In read(Element e) {
        StringBuilder text = new StringBuilder();
        List<In> kids = new ArrayList<In>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) kids.add(read((Element) n));
            else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                text.append(n.getNodeValue());
        }
        In in = new In(local(e), text.toString());
        in.kids.addAll(kids);
        return in;
    }

    /** An element of the reply. Leaves with a null value are left out when added. */
    public static class Out {
        final String name;
        final String text;
        final List<Out> kids = new ArrayList<Out>();

        public Out(String name) {
            this(name, null);
        }

        Out(String name, String text) {
            this.name = name;
            this.text = text;
        }

        /** Adds a leaf; null is skipped, a Date is written as yyyy-MM-dd'T'HH:mm:ss. */
        public Out add(String n, Object value) {
            if (value == null) return this;
            String t = value instanceof Date ? date(((Date) value).getTime()) : String.valueOf(value);
            kids.add(new Out(n, t));
            return this;
        }

        public Out add(Out child) {
            if (child != null) kids.add(child);
            return this;
        }

        void write(StringBuilder sb) {
            sb.append('<').append(name).append('>');
            if (text != null) sb.append(escape(text));
            for (Out k : kids) k.write(sb);
            sb.append("</").append(name).append('>');
        }
    }

    /** A leaf element with the value's text (a Date as yyyy-MM-dd'T'HH:mm:ss). */
    public static Out leaf(String name, Object value) {
        return new Out(name, value instanceof Date ? date(((Date) value).getTime()) : String.valueOf(value));
    }

    public static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(time));
    }

    /** The reply envelope: Body/METHODResponse holding the given children. */
    public static String response(String method, List<Out> children) {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        sb.append("<ns2:").append(method).append("Response xmlns:ns2=\"").append(NS).append("\">");
        for (Out o : children) o.write(sb);
        sb.append("</ns2:").append(method).append("Response></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    public static String fault(String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
