/*
 * Binds "solr.server.*" properties and derives the Solr names, paths and download URL from the
 * version and the OS. The mode checks compare serverMode ignoring case, so a null mode means
 * neither embedded nor cloud. Every derived path, the temp root, the distribution name, the
 * archive names and the download URL, is built from version. A null version therefore yields names
 * such as "solr-null". The Windows flag chooses between zip and tgz archives and between the
 * solr.cmd and solr scripts.
 */
package io.lanrara.framework.web.solr;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "solr.server")
public class SolrConfig {
    protected String serverMode;
    protected String createMode;
    protected String version;
    /**
     * False means the archive is first looked up on the classpath under lib/.
     */
    protected boolean shouldDownloadSolr = false;
    protected int port = 8984;
    /**
     * Classpath folder whose files are copied into the embedded Solr home.
     */
    protected String configSourcePath = "solr/embedded";

    // filters
    protected Map<String, String> filters = new HashMap<>();
    /**
     * Like filters, keyed by jar name; here each value is a file name resolved under classpath
     * lib/ instead of a download URL.
     */
    protected Map<String, String> libFilters = new HashMap<>();

    protected boolean useEmbeddedSolr = true;

    protected Boolean autoConfigEnabled = true;
    protected Boolean force = false;

    /**
     * Decided once at construction from os.name by a lowercase substring test; the setter can
     * override it.
     */
    protected boolean isWin = System.getProperty("os.name").toLowerCase().contains("win");

    private String getExtension() {
        return isWin ? "zip" : "tgz";
    }

    public String getServerMode() {
        return serverMode;
    }

    /**
     * Case-insensitive, so "Embedded" also counts; a null serverMode gives false.
     */
    public boolean isUseEmbeddedSolr() {
        return StringUtils.equalsIgnoreCase(getServerMode(), "embedded");
    }

    public boolean isUseCloudSolr() {
        return StringUtils.equalsIgnoreCase(getServerMode(), "cloud");
    }

    /**
     * True for "force" in any case; the install path then deletes the temp root first.
     */
    public boolean isCreateForced() {
        return StringUtils.equalsIgnoreCase(createMode, "force");
    }

    public boolean shouldDownloadSolr() {
        return BooleanUtils.toBoolean(shouldDownloadSolr);
    }

    /**
     * With tmpdir "/tmp" and version v this gives "/tmp/solr-v"; File inserts the separator when
     * needed.
     */
    public String getSolrAbsoluteFilePath() {
        // java.io.tmpdir may or may not end with a separator
        return new File(System.getProperty("java.io.tmpdir"), "solr-" + version).getPath();
    }

    public String getDownloadUrl() {
        // For version v on a non-Windows system this ends in "/v/solr-v.tgz".
        return "https://archive.apache.org/dist/lucene/solr/" + version + "/" + getArchiveFileName();
    }

    public String getName() {
        return "solr-" + version;
    }

    public String getArchiveFileName() {
        return getName() + "." + getExtension();
    }

    public String getEmbeddedArchivePath() {
        // Classpath location of a bundled archive; its file name matches getArchiveFileName, for
        // example lib/solr-v.zip on Windows.
        return "lib/solr-" + version + "." + getExtension();
    }

    public String getLibFilterPath(String fileName) {
        // Values of libFilters resolve here, so an entry with value "f.jar" is read from classpath
        // lib/f.jar.
        return "lib/" + fileName;
    }

    public String getCreateMode() {
        return this.createMode;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isShouldDownloadSolr() {
        return this.shouldDownloadSolr;
    }

    public int getPort() {
        return this.port;
    }

    public String getConfigSourcePath() {
        return this.configSourcePath;
    }

    public Map<String, String> getFilters() {
        return this.filters;
    }

    public Map<String, String> getLibFilters() {
        return this.libFilters;
    }

    public Boolean getAutoConfigEnabled() {
        return this.autoConfigEnabled;
    }

    public Boolean getForce() {
        return this.force;
    }

    public boolean isWin() {
        return this.isWin;
    }

    public void setServerMode(final String serverMode) {
        this.serverMode = serverMode;
    }

    public void setCreateMode(final String createMode) {
        this.createMode = createMode;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setShouldDownloadSolr(final boolean shouldDownloadSolr) {
        this.shouldDownloadSolr = shouldDownloadSolr;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setConfigSourcePath(final String configSourcePath) {
        this.configSourcePath = configSourcePath;
    }

    public void setFilters(final Map<String, String> filters) {
        this.filters = filters;
    }

    public void setLibFilters(final Map<String, String> libFilters) {
        this.libFilters = libFilters;
    }

    public void setUseEmbeddedSolr(final boolean useEmbeddedSolr) {
        this.useEmbeddedSolr = useEmbeddedSolr;
    }

    public void setAutoConfigEnabled(final Boolean autoConfigEnabled) {
        this.autoConfigEnabled = autoConfigEnabled;
    }

    public void setForce(final Boolean force) {
        this.force = force;
    }

    public void setWin(final boolean isWin) {
        this.isWin = isWin;
    }
}
