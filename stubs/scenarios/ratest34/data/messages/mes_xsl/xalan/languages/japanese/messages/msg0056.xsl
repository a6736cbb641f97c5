<?xml version="1.0" encoding="UTF-8"?>
<!-- Message 56: an intelligence sighting. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xms="xalan://com.obmelor.xms.XmsMessageFunctions">
  <xsl:include href="../../../mes-util.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/message">
    <xsl:text>SIGHTING&#10;</xsl:text>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'LOCATION'"/>
      <xsl:with-param name="value" select="xms:location(number(sighting/@lat), number(sighting/@lon), 'DMS')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'COUNT'"/>
      <xsl:with-param name="value" select="sighting/@count"/>
    </xsl:call-template>
  </xsl:template>
</xsl:stylesheet>
