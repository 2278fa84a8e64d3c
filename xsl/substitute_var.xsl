<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies an XML template and replaces each variable ${name} that has an entry
     in $replacements (<replacements><entry key="name">value</entry></replacements>). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:param name="replacements" select="()"/>

	<xsl:template match="* | comment() | processing-instruction()">
		<xsl:copy>
			<xsl:apply-templates select="@* | node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="text()">
		<xsl:call-template name="substitute"/>
	</xsl:template>

	<xsl:template match="@*">
		<xsl:attribute name="{name()}" namespace="{namespace-uri()}">
			<xsl:call-template name="substitute"/>
		</xsl:attribute>
	</xsl:template>

	<xsl:template name="substitute">
		<xsl:analyze-string select="." regex="\$\{{([^}}]+)\}}">
			<xsl:matching-substring>
				<xsl:variable name="name" select="regex-group(1)"/>
				<xsl:variable name="entry" select="$replacements//entry[@key = $name]"/>
				<xsl:choose>
					<xsl:when test="$entry">
						<xsl:value-of select="$entry[1]"/>
					</xsl:when>
					<xsl:otherwise>
						<xsl:value-of select="."/>
					</xsl:otherwise>
				</xsl:choose>
			</xsl:matching-substring>
			<xsl:non-matching-substring>
				<xsl:value-of select="."/>
			</xsl:non-matching-substring>
		</xsl:analyze-string>
	</xsl:template>
</xsl:stylesheet>
