/*
 * Parses an XML search response stream with a namespace-aware SAX reader, feeding its events to a
 * BookSearchContentHandler and returning the BookSearch that handler assembled. Parser setup, SAX
 * and IO exceptions are stored on ConnError and give null. A null stream returns null without
 * touching ConnError.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.domain.BookSearch;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BookSearchAnalyer extends
		CallBackFace.SimpleReturnAnalyer<BookSearch> {
	@Override
	public BookSearch executeAnaly(InputStream inputstream, CallBackFace.ConnError error) {
		BookSearch bookSearch = null;
		// 得到一个SAXParserFactory实例。
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// BookSearchContentHandler matches element local names, which only a namespace-aware parser gives.
		factory.setNamespaceAware(true);
		if (inputstream != null) {
			try {
				// 得到一个SAXParser实例。
				SAXParser parser = factory.newSAXParser();
				// 得到一个XMLReader实例。
				XMLReader xMLReader = parser.getXMLReader();
				// 不加载外部实体
				xMLReader.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						// Each external entity reference resolves to empty input instead of being
						// loaded from its system id.
						return new InputSource(new StringReader(""));
					}
				});
				// 实例化自定义的XMLHandler。
				BookSearchContentHandler xMLHandler = new BookSearchContentHandler();
				// The handler must be registered before parse; parse runs synchronously over the
				// whole stream, so the handler holds the finished result when it returns.
				xMLReader.setContentHandler(xMLHandler);
				xMLReader.parse(new InputSource(inputstream));
				// Reached only when parsing completes; a failure partway skips this line and the
				// method returns null.
				bookSearch = xMLHandler.getBookSearch();
			} catch (SAXException e) {
				error.analyerException = e;
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				error.analyerException = e;
				e.printStackTrace();
			} catch (IOException e) {
				error.analyerException = e;
				e.printStackTrace();
			}
		}
		return bookSearch;
	}
}
