<?xml version="1.0" encoding="UTF-8"?>
<!-- Message 34: an order the simulation rejected. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xms="xalan://com.obmelor.xms.XmsMessageFunctions">
  <xsl:include href="../../../mes-util.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/message">
    <xsl:text>ORDER REJECTED&#10;</xsl:text>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'UNIT'"/>
      <xsl:with-param name="value" select="concat('|', xms:formatStringRight(order/@unit, 12, 0), '|')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'ORDER'"/>
      <xsl:with-param name="value" select="xms:replace(order/@code, '_', ' ', '-', ' #', '', '', '', '')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'ORDER TYPE'"/>
      <xsl:with-param name="value" select="xms:stripAfter(order/@code, '-')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'ELAPSED'"/>
      <xsl:with-param name="value" select="xms:duration(order/@elapsed, '%TRm minutes')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'REASON'"/>
      <xsl:with-param name="value" select="xms:wrap(order/@reason, '                ', 30)"/>
    </xsl:call-template>
  </xsl:template>
</xsl:stylesheet>
