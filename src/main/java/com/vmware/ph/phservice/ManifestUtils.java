package com.vmware.ph.phservice;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads the period sections of a manifest.
 */
public final class ManifestUtils {

   private ManifestUtils() {
   }

   /**
    * @return a document whose root is the manifest's {@code <daily>} element,
    *    or {@code null} when the section is missing or holds no element
    */
   public static Document getDailySection(String manifest) {
      return getSection(manifest, "daily");
   }

   /**
    * @return a document whose root is the manifest's {@code <weekly>} element,
    *    or {@code null} when the section is missing or holds no element
    */
   public static Document getWeeklySection(String manifest) {
      return getSection(manifest, "weekly");
   }

   private static Document getSection(String manifest, String sectionName) {
      try {
         DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
         // A manifest with a DOCTYPE declaration fails to parse and ends as
         // IllegalArgumentException, so no DTD or external entity is ever read.
         documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
         Element root = documentBuilder.parse(new InputSource(new StringReader(manifest))).getDocumentElement();
         // Only direct children of the root are checked. The first matching section that holds an
         // element wins, and a later duplicate is never read. An empty or text-only section, like
         // <weekly/>, gives null.
         for (Node section = root.getFirstChild(); section != null; section = section.getNextSibling()) {
            if (sectionName.equals(section.getNodeName())
                  && ((Element) section).getElementsByTagName("*").getLength() > 0) {
               // A deep import into a new document makes the section its root.
               Document sectionDocument = documentBuilder.newDocument();
               sectionDocument.appendChild(sectionDocument.importNode(section, true));
               return sectionDocument;
            }
         }
         return null;
      } catch (ParserConfigurationException | SAXException | IOException e) {
         throw new IllegalArgumentException("The manifest is not valid XML.", e);
      }
   }
}
