<?xml version="1.0" encoding="UTF-8"?>
<!-- Lists the variables ${name} of an XML template, one name a line. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>

	<xsl:template match="/">
		<xsl:for-each select="//text() | //@*">
			<xsl:analyze-string select="." regex="\$\{{([^}}]+)\}}">
				<xsl:matching-substring>
					<xsl:value-of select="regex-group(1)"/>
					<xsl:text>&#10;</xsl:text>
				</xsl:matching-substring>
			</xsl:analyze-string>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
