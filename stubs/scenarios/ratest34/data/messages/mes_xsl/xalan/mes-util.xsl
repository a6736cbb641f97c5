<?xml version="1.0" encoding="UTF-8"?>
<!-- Templates shared by the message stylesheets. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:xms="xalan://com.obmelor.xms.XmsMessageFunctions">
  <!-- One line: the label in a column of 16, then the value. -->
  <xsl:template name="line">
    <xsl:param name="label"/>
    <xsl:param name="value"/>
    <xsl:value-of select="concat(xms:formatStringLeft($label, 16, 0), $value, '&#10;')"/>
  </xsl:template>
</xsl:stylesheet>
