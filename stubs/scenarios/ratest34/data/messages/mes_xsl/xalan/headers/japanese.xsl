<?xml version="1.0" encoding="UTF-8"?>
<!-- The header of every message, or its footer when output-mode is 'footer'. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xms="xalan://com.obmelor.xms.XmsMessageFunctions">
  <xsl:output method="text"/>
  <xsl:param name="output-mode" select="'header'"/>

  <xsl:template match="/message">
    <xsl:choose>
      <xsl:when test="$output-mode = 'footer'">
        <xsl:value-of select="concat('-- END OF MESSAGE ', xms:number('', 'CURRENT', ''), ' -- ', xms:classification(), '&#10;')"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:value-of select="xms:number_stream('', 0, 9999, 'XMS-%04d')"/>
        <xsl:value-of select="concat(xms:classification(), '&#10;')"/>
        <xsl:value-of select="concat('SERIAL   ', xms:number('', 'NEW', ''), '&#10;')"/>
        <xsl:value-of select="concat('SCENARIO ', xms:scenario(), '  SIDE ', xms:variable('SIDE'), '  TO ', xms:variable('ROUTING'), '&#10;')"/>
        <xsl:value-of select="concat('FROM     ', xms:getVocabValue('Side_Name', number(@side), 3.14), '&#10;')"/>
        <xsl:value-of select="concat('DTG      ', xms:gtime(@time, '%d%H%MZ %b %Y'), '  GAME DAY ', xms:gtime(@time, '%G'), '&#10;')"/>
        <xsl:value-of select="concat('SENT     ', xms:clock(@clock, '%Y-%m-%d %H:%M:%S'), '  PRINTED ', xms:clock('%y%m%d'), '&#10;')"/>
        <xsl:value-of select="concat('SUBJECT  ', @subject, '&#10;&#10;')"/>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
