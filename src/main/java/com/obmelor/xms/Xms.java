package com.obmelor.xms;

import com.obmelor.io.FileCache;
import com.obmelor.jtls.scenario.Vocabulary;
import com.obmelor.jtls.scenario.uom.UomConverter;
import com.obmelor.jtls.scenario.uom.UomSupplyCategoryConverter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.xml.sax.SAXException;

/**
 * The Class Xms.
 */
public class Xms
   {

   /** The base url. */
   private static URL baseURL;

   /** The XMS URL. */
   private static URL xmsURL;

   /** The user name. */
   private static String userName;

   /** The side name. */
   private static String sideName;

   /** The scenario name. */
   private static String scenarioName;

   /** The classification. */
   private static String classification;

   /**
    * Configure.
    * @param base_url
    *           the base url
    * @param workstation_name
    *           the workstation name
    * @param side_name
    *           the side name
    * @param scenario_name
    *           the scenario name
    * @param classification_name
    *           the classification
    * @throws XmsMessageTransformerException
    *            the xms message transformer exception
    */
   public static void configure(URL base_url,
      String workstation_name,
      String side_name,
      String scenario_name,
      String classification_name) throws XmsMessageTransformerException
      {

      // Every field is static, so a later call to configure replaces the settings for all callers
      // in this class loader.
      baseURL = base_url;
      try
         {
         xmsURL = new URL(baseURL.toString() + "/xms");
         }
      catch (MalformedURLException e)
         {
         e.printStackTrace();
         }
      userName = workstation_name;
      sideName = side_name;
      scenarioName = scenario_name;
      classification = classification_name;

      /* Configure the database queries for list data */
      XmsMessageListQuery.configure(base_url, workstation_name);

      /* Configure the message schema and transformations */
      XmsMessageTransformer.configure(base_url);

      // Holds the failure to report after all three loading stages have been tried. Each stage
      // still runs when an earlier one fails, and a later failure replaces an earlier one, so only
      // the last failure is thrown.
      XmsMessageTransformerException loadException = null;

      /* Set up the vocabulary */
      try
         {
         // The vocabulary is cleared before any file is read. If a load then fails, it stays empty
         // or partly filled rather than keeping the previous scenario's words.
         Vocabulary.get().clear();

         // The static vocabulary is loaded before the side-specific one, so the dynamic file is
         // applied on top of it.
         InputStream staticVoc = FileCache.get().getInputStream(new URL(base_url.toString() + "/data/static_voc.xml"));
         Vocabulary.get().loadVocabularyFile(staticVoc, "data/static_voc.xml");

         // The dynamic vocabulary is named per side, e.g. side "BLUE" reads
         // "dynamic_voc_BLUE.xml.gz". The name passed to the loader has no ".gz" suffix.
         InputStream dynamicVoc = FileCache.get().getInputStream(
            new URL(base_url.toString() + "/dynamic_voc_" + side_name + ".xml.gz"));
         Vocabulary.get().loadVocabularyFile(dynamicVoc, "dynamic_voc_" + side_name + ".xml");
         }
      catch (Exception e)
         {
         loadException = new XmsMessageTransformerException(e);
         }

      /* Configure the supply categories */
      try
         {
         // The same dynamic vocabulary file is opened a second time because the supply category
         // converter reads its own stream.
         InputStream voc_in = FileCache.get().getInputStream(
            new URL(base_url.toString() + "/dynamic_voc_" + side_name + ".xml.gz"));
         InputStream sc_in = FileCache.get().getInputStream(new URL(base_url.toString() + "/" + scenario_name + ".sc"));
         // Only the four checked exception types listed below are caught here. Any runtime
         // exception from this stage propagates at once and skips the unit-of-measure stage.
         UomSupplyCategoryConverter.get().configure(voc_in, sc_in);
         }
      catch (FileNotFoundException e)
         {
         loadException = new XmsMessageTransformerException(e);
         }
      catch (MalformedURLException e)
         {
         loadException = new XmsMessageTransformerException(e);
         }
      catch (SAXException e)
         {
         loadException = new XmsMessageTransformerException(e);
         }
      catch (IOException e)
         {
         loadException = new XmsMessageTransformerException(e);
         }

      /* Configure the UOMs */
      try
         {
         InputStream uc_in = FileCache.get().getInputStream(new URL(base_url.toString() + "/" + scenario_name + ".uc"));
         // The scenario ".uc" file is read before "order_input.uc", so completeDefault runs
         // against an already configured converter.
         UomConverter.get().configure(new BufferedReader(new InputStreamReader(uc_in)));

         InputStream in = FileCache.get().getInputStream(new URL(base_url.toString() + "/order_input.uc"));
         UomConverter.get().completeDefault(new BufferedReader(new InputStreamReader(in)));

         }
      catch (Exception e)
         {
         loadException = new XmsMessageTransformerException(e);
         }

      // Throwing is left until the end so that each stage gets a chance to load before a failure
      // is reported.
      if (loadException != null)
         {

         throw loadException;
         }

      }

   /**
    * Gets the base url.
    * @return the base url
    */
   static URL getBaseURL()
      {
      return baseURL;
      }

   /**
   * Gets the XMS URL.
   * @return the XMS URL
   */
   static URL getXmsURL()
      {
      return xmsURL;
      }

   /**
    * Gets the user name.
    * @return the user name
    */
   static String getUserName()
      {
      return userName;
      }

   /**
    * Gets the side name.
    * @return the side name
    */
   static String getSideName()
      {
      return sideName;
      }

   /**
    * Gets the scenario name.
    * @return the scenario name
    */
   static String getScenarioName()
      {
      return scenarioName;
      }

   /**
    * Gets the classification.
    * @return the classification
    */
   static String getClassification()
      {
      return classification;
      }

   /**
    * The start time is set directly on the shared XmsTimeFormatter field, so it applies to every
    * time formatted afterwards.
    */
   public static void setStartDateMilliseconds(long startDateMilliseconds)
      {
      XmsTimeFormatter.startDateMilliseconds = startDateMilliseconds;
      }

   }
