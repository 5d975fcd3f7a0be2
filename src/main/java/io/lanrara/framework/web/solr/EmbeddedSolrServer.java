/*
 * Runs Solr inside the application when the configured server mode is "embedded". start copies
 * config files from the classpath into a Solr home under the temp path, then launches a Jetty
 * runner on the configured port at "/solr". It then reads the live core status and creates each
 * missing core from a folder under home/cores by running the Solr script. stop halts the runner,
 * and isRunning probes the port with a socket. A separate install path empties or creates the temp
 * root, fetches and unpacks the Solr archive, and drops extra filter jars into custom-lib.
 */
package io.lanrara.framework.web.solr;

import io.lanrara.common.util.CommandUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.common.util.FileUtil;
import io.lanrara.common.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.solr.client.solrj.embedded.JettySolrRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.SmartLifecycle;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.util.FileCopyUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Lifecycle bean that configures and runs Solr in this process (solr-core's Jetty runner), with its
 * home in a temp directory, when solr.server.server-mode is "embedded"; other modes only log.
 */
@EnableConfigurationProperties(SolrConfig.class)
public class EmbeddedSolrServer implements SmartLifecycle {

    private final static Logger log = LoggerFactory.getLogger(EmbeddedSolrServer.class);

    @Autowired
    protected SolrConfig solrConfig;

    protected final static String SOLR_BIN_NIX = "solr";
    protected final static String SOLR_BIN_WIN = "solr.cmd";
    protected boolean created;
    /**
     * Null until start builds it; stop checks for null so it can run before any start.
     */
    protected JettySolrRunner solrRunner;

    public EmbeddedSolrServer(SolrConfig solrConfig) {
        this.solrConfig = solrConfig;
    }

    @Override
    public void start() {
        if (solrConfig.isUseEmbeddedSolr()) {
            log.warn("Solr server is embedded mode");
            // isRunning only probes the port, so a listener from another process also triggers
            // stop, which cannot halt it and leads to the warning branch below.
            if (isRunning()) {
                stop();
            }

            if (!isRunning()) {
                try {
                    // Config files must be in the home before the runner reads that home.
                    copyConfigurations();
                    try {
                        solrRunner = new JettySolrRunner(getHomeDirectory().getAbsolutePath(), "/solr", solrConfig.getPort());
                        solrRunner.start();

                        // Runs after start because core creation queries the live admin endpoint.
                        createCores();
                    } catch (Exception e) {
                        logError(e);
                    }

                } catch (Exception e) {
                    ExceptionUtil.printStackTrace(e);
                }
            } else {
                log.warn("Failed to stop solr. Solr is running.");
            }
        } else {
            logNonEmbeddedSolrServerMode("start");
        }
    }

    @Override
    public void stop() {
        log.info("Try to stop solr.");
        if (solrConfig.isUseEmbeddedSolr()) {
            try {
                log.info("Stop the solr server...");
                if (solrRunner != null) {
                    solrRunner.stop();
                }
                log.info("Succeed to stop solr.");
            } catch (Exception e) {
                log.warn("Error occurred during stopping the solr server...");
            }
        } else {
            logNonEmbeddedSolrServerMode("stop");
        }
    }

    private void logNonEmbeddedSolrServerMode(String command) {
        log.warn("Skipping solr command - " + command);
        log.warn("Solr server mode from property - solr.server.mode value is " + solrConfig.getServerMode());
    }

    @Override
    public boolean isRunning() {
        log.info("Try to check solr is running...");
        if (solrConfig.isUseEmbeddedSolr()) {
            try {
                // getByName(null) yields the loopback address; a successful connect shows only
                // that something listens on the port, not that it is Solr.
                new Socket(InetAddress.getByName(null), solrConfig.getPort()).close();
                return true;
            } catch (IOException ignored) {
            }
            return false;
        } else {
            logNonEmbeddedSolrServerMode("isRunning");
        }

        return false;
    }

    /**
     * A failed creation throws RuntimeException, which the outer catch logs, so the remaining core
     * folders in the loop are skipped.
     */
    protected void createCores() {
        log.info("Try to create cores.");
        File home = getHomeDirectory();

        File cores = new File(home, "cores");
        if (cores.isDirectory()) {
            File[] coreFolders = cores.listFiles();
            try {
                URL testUrl = new URL("http://localhost:" + solrConfig.getPort() + "/solr/admin/cores?action=STATUS&indexInfo=false&wt=xml");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // With DOCTYPE declarations disallowed, a status response carrying one fails to
                // parse and no cores are created.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = dbf.newDocumentBuilder();
                Document doc = builder.parse(testUrl.openStream());
                XPathFactory factory = XPathFactory.newInstance();
                XPath xPath = factory.newXPath();
                for (File core : coreFolders) {
                    if (core.isDirectory()) {
                        // For a core folder named "products" this matches
                        // response/lst[@name='status']/lst[@name='products']; no match means the
                        // core does not exist yet.
                        String expression = "response/lst[@name='status']/lst[@name='" + core.getName() + "']";
                        NodeList coreStatus = (NodeList) xPath.evaluate(expression, doc, XPathConstants.NODESET);
                        if (coreStatus == null || coreStatus.getLength() <= 0) {
                            try {
                                CommandUtil.execute(
                                        new File(solrConfig.getSolrAbsoluteFilePath(), getSolrBin()),
                                        null, 1000,
                                        "create_core", "-c", core.getName(), "-d", core.getAbsolutePath());
                            } catch (Exception e) {
                                logError(e);
                                throw new RuntimeException("Create Solr-core " + core.getName() + " has failed.");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logError(e);
            }
        }
    }

    protected boolean copyConfigurations() {
        log.info("Try to copy embedded solr configurations.");
        File home = getHomeDirectory();

        PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
        try {
            // Matches every resource under the config source path at any depth.
            Resource[] resources = resolver.getResources("classpath:" + solrConfig.getConfigSourcePath() + "/**/*");
            for (Resource resource : resources) {
                String fileName = resource.getFilename();
                // Entries without a dot in their name are skipped, which drops directories but
                // also any extensionless file.
                if (fileName.contains(".")) {
                    String filePath = resource.getURL().toExternalForm();
                    // Keeps the part after the last occurrence of the source path; with the
                    // default "solr/embedded", ".../solr/embedded/cores/x/conf/schema.xml" becomes
                    // "/cores/x/conf/schema.xml" under home.
                    filePath = filePath.substring(filePath.lastIndexOf(solrConfig.getConfigSourcePath()) + solrConfig.getConfigSourcePath().length());
                    File targetFile = new File(home, filePath);
                    targetFile.getParentFile().mkdirs();

                    log.info(String.format("Syncing solr config file: %s to: %s", resource.getURL(), targetFile.getAbsolutePath()));
                    FileUtils.copyInputStreamToFile(resource.getInputStream(), targetFile);
                }
            }
            log.info("Succeed to copy configurations for embedded solr.");
        } catch (IOException e) {
            log.error("Problem syncing Solr configuration", e);
        }
        // True even after an IOException; failures are only logged.
        return true;
    }

    /**
     * With version v this is <tmpdir>/solr-v/solr-v/server/solr.
     */
    private File getHomeDirectory() {
        String workingDirectory = solrConfig.getSolrAbsoluteFilePath();
        File serverDir = new File(workingDirectory, getSeparatedFileName(solrConfig.getName(), "server"));
        File home = new File(serverDir, "solr");
        if (home.exists()) {
            // File.delete removes only an empty directory, so a home that already holds copied
            // files is kept and reused.
            home.delete();
            home = new File(serverDir, "solr");
        } else {
            // mkdir creates only the last level and so succeeds only when the server directory
            // already exists.
            home.mkdir();
        }
        return home;
    }

    /**
     * Relative to the temp root, for example solr-v/bin/solr, or solr-v\bin\solr.cmd on Windows.
     */
    private String getSolrBin() {
        String binName = solrConfig.isWin() ? SOLR_BIN_WIN : SOLR_BIN_NIX;
        String solrBin = getSeparatedFileName(solrConfig.getName(), "bin", binName);

        return solrBin;
    }

    private void installSolrIfNeeded() throws Exception {
        File tempRoot = new File(solrConfig.getSolrAbsoluteFilePath());
        // createMode "force" wipes the whole temp root so that the archive is fetched and unpacked
        // again.
        if (solrConfig.isCreateForced()) {
            if (tempRoot.exists()) {
                FileUtil.deleteRecursive(tempRoot);
                tempRoot = new File(solrConfig.getSolrAbsoluteFilePath());
            }
        }

        if (!tempRoot.exists()) {
            tempRoot.mkdirs();
        }
        File solrRoot = new File(tempRoot, String.format(solrConfig.getArchiveFileName()));
        File bin = new File(solrConfig.getSolrAbsoluteFilePath(), getSolrBin());

        if (!bin.exists()) {
            // Downloads when configured; otherwise copies the archive from the classpath and falls
            // back to downloading when it is not found there.
            if (solrConfig.shouldDownloadSolr()) {
                downloadSolr(solrRoot);
            } else {
                File solrArchive = getFileFromResource(solrConfig.getEmbeddedArchivePath());

                if (solrArchive != null) {
                    FileCopyUtils.copy(solrArchive, solrRoot);
                } else {
                    log.warn("Embedded solr archive file is missing. Download via http link.");
                    downloadSolr(solrRoot);
                }
            }
        }

        // Same path as bin above, so an existing script skips both fetching and unpacking.
        File expanded = new File(tempRoot, getSolrBin());
        if (!expanded.exists()) {
            unarchiveSolr(solrRoot, tempRoot);
        } else {
            log.info("Solr embedded folder already exist. Use it instead reinstall. - " + expanded.getPath());
        }
    }

    protected void unarchiveSolr(File downloadFile, File workingDirectory) throws Exception {
        log.info("Unarchive solr archived file - " + downloadFile.getAbsolutePath());
        try {
            if (!solrConfig.isWin()) {
                // tar runs inside the working directory and gets only the file name, because the
                // archive sits there.
                CommandUtil.execute("tar", workingDirectory, null,
                        "-zxvf", downloadFile.getName());
            } else {
                ZipUtil.decompress(downloadFile.getAbsolutePath(), workingDirectory.getAbsolutePath());
            }

            // Runs after unpacking so that custom-lib is created inside the extracted tree.
            registerAdditionalFilters(workingDirectory);
        } catch (Exception e) {
            log.error("Unarchive solr archived has failed");
            throw e;
        }
    }

    /**
     * Resolves a classpath resource to a file. If the resource is absent (null URL) or lies inside
     * a jar, where Paths.get cannot map the URI, it falls back to the path relative to the working
     * directory. Returns null when neither exists.
     */
    protected File getFileFromResource(String filePath) throws URISyntaxException {
        URL fileLocation = EmbeddedSolrServer.class.getClassLoader().getResource(filePath);
        File origin = null;
        try {
            origin = Paths.get(fileLocation.toURI()).toFile();
        } catch (Exception e) {
            if (origin == null || !origin.exists()) {
                origin = new File(filePath);
                if (!origin.exists()) {
                    log.warn("Failed to get a file. There is no file : " + filePath);
                    return null;
                }
            }
        }

        return origin;
    }

    /**
     * libFilters copy jars from classpath lib/<value>, named after their key. filters download
     * jars from the URL in their value, unless a lib filter with the same jar name was already
     * copied. Each failure is logged and the loop goes on.
     */
    private void registerAdditionalFilters(File workingDirectory) {
        List<String> addedFilters = new ArrayList<>();
        if (MapUtils.isNotEmpty(solrConfig.getLibFilters())) {

            for (Map.Entry<String, String> entry : solrConfig.getLibFilters().entrySet()) {
                String filterName = entry.getKey();
                String fileName = entry.getValue();
                File libDirectory = new File(workingDirectory, getSeparatedFileName(solrConfig.getName(), "server", "custom-lib"));
                if (!libDirectory.exists()) {
                    libDirectory.mkdirs();
                }

                filterName = getFileNameWithExtension(filterName, "jar");

                try {
                    File origin = getFileFromResource(solrConfig.getLibFilterPath(fileName));

                    if (origin != null) {
                        FileCopyUtils.copy(origin, new File(libDirectory, filterName));
                        addedFilters.add(filterName);
                    }
                } catch (Exception e) {
                    ExceptionUtil.printStackTrace(e);
                }
            }
        }

        if (MapUtils.isNotEmpty(solrConfig.getFilters())) {
            for (Map.Entry<String, String> entry : solrConfig.getFilters().entrySet()) {
                String filterName = entry.getKey();
                String link = entry.getValue();
                filterName = getFileNameWithExtension(filterName, "jar");
                if (!addedFilters.contains(filterName)) {
                    try {
                        InputStream inputStream = new URL(link).openStream();

                        File libDirectory = new File(workingDirectory, getSeparatedFileName(solrConfig.getName(), "server", "custom-lib"));
                        if (!libDirectory.exists()) {
                            libDirectory.mkdirs();
                        }

                        FileOutputStream fileOS = new FileOutputStream(new File(libDirectory, filterName));
                        IOUtils.copy(inputStream, fileOS);
                        log.info(String.format("Filter %s has registered.", filterName));
                    } catch (Exception e) {
                        log.error(String.format("Register filter - %s has failed. Download link is %s", filterName, link));
                        log.error("Download link 가 정상 동작하지 않을 수 있습니다. 시스템 프로퍼티 solr.server.filters.rcm-solr-filter 값에 지정된 URL 이 유효한지 확인해 주세요.");
                        logError(e);
                    }
                }
            }
        }
    }

    /**
     * "my-filter" becomes "my-filter.jar"; "x.jar" is left unchanged.
     */
    private String getFileNameWithExtension(String filterName, String extension) {
        if (!filterName.endsWith("." + extension)) {
            filterName = filterName + "." + extension;
        }

        return filterName;
    }

    private void logError(Exception e) {
        log.error(e.getMessage());
        log.error(ExceptionUtil.printException(e));
    }

    /**
     * A separator goes between facets only: ("a","b","c") gives "a/b/c" on Unix, with no trailing
     * separator.
     */
    private String getSeparatedFileName(String... facets) {
        StringBuilder sb = new StringBuilder();
        int size = facets.length;
        for (String facet : facets) {
            sb.append(facet);
            if (size > 1) {
                sb.append(File.separator);
            }
            size--;
        }

        return sb.toString();
    }

    /**
     * Writes the archive to solrRoot; any IO failure becomes a RuntimeException naming the URL and
     * target, so false is never returned.
     */
    private boolean downloadSolr(File solrRoot) {
        try {
            String downloadUrl = solrConfig.getDownloadUrl();
            log.info("Download Solr via Solr repo url - " + downloadUrl);
            InputStream inputStream = new URL(downloadUrl).openStream();
            FileOutputStream fileOS = new FileOutputStream(solrRoot);
            IOUtils.copy(inputStream, fileOS);
            log.info("Succeed to download solr from url");

            return true;
        } catch (IOException e) {
            logError(e);
            throw new RuntimeException("Failed download Solr from URL - " + solrConfig.getDownloadUrl() + " to " + solrRoot.getAbsolutePath());
        }
    }
}
