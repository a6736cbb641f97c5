<?xml version="1.0" encoding="UTF-8"?>
<!-- Message 12: a unit's supply status. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xms="xalan://com.obmelor.xms.XmsMessageFunctions">
  <xsl:include href="../../../mes-util.xsl"/>
  <xsl:output method="text"/>

  <xsl:template match="/message">
    <xsl:text>SUPPLY STATUS&#10;</xsl:text>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'UNIT'"/>
      <xsl:with-param name="value" select="unit/@name"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'LOCATION'"/>
      <xsl:with-param name="value" select="xms:location(number(unit/@lat), number(unit/@lon), 'DM')"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'TARGET CLASS'"/>
      <xsl:with-param name="value" select="xms:subcatName(number(unit/@category), number(unit/@subcategory))"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'STRENGTH'"/>
      <xsl:with-param name="value" select="concat(xms:formatIntegerLeft(unit/@strength, 5, 3, 0), '|', xms:formatIntegerRight(unit/@strength, 5, 0, 1), '|')"/>
    </xsl:call-template>
    <xsl:for-each select="supply">
      <xsl:call-template name="line">
        <xsl:with-param name="label" select="xms:getVocabValue('SLP_Supply_Category', number(@slp), number(@sc))"/>
        <xsl:with-param name="value" select="concat(xms:formatFloatLeft(string(xms:slpScAmt(number(@slp), number(@sc), number(@amount))), 12, 2, 0), '|', xms:formatFloatRight(@amount, 10, 1, 1), '| ', xms:slpScUom(number(@slp), number(@sc)))"/>
      </xsl:call-template>
    </xsl:for-each>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'DISTANCE'"/>
      <xsl:with-param name="value" select="concat(xms:uomAmt('DISTANCE', number(move/@distance)), ' ', xms:uom('DISTANCE'))"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'SPEED'"/>
      <xsl:with-param name="value" select="concat(xms:uomAmt('SPEED', number(move/@speed)), ' ', xms:uom('SPEED'))"/>
    </xsl:call-template>
    <xsl:call-template name="line">
      <xsl:with-param name="label" select="'DELAY'"/>
      <xsl:with-param name="value" select="xms:duration(move/@delay, '%d d %h h %m m %s s = %7.2Th hours')"/>
    </xsl:call-template>
  </xsl:template>
</xsl:stylesheet>
