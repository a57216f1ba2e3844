package unnamed;

final class HostRouter {
    int hostIndex = -1;
    String[] hosts = DownloadPaths.getLabels();

    public final String replaceHost(String url) {
        String targetHost = null;
        String[] hosts = this.hosts;
        for (String host : hosts) {
            if (host != null && host.startsWith("https://")) {
                targetHost = host;
                break;
            }
        }
        
        String replacedUrl = "";
        if (targetHost != null) {
            replacedUrl = replaceHostInUrl(url, targetHost);
        }
        return replacedUrl;
    }

    static String replaceHostInUrl(String url, String newHost) {
        if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(newHost) && newHost.indexOf(46) >= 0) {
            int hostStartIndex = url.indexOf("://") + 3;
            int pathStartIndex = url.indexOf(47, hostStartIndex);
            if (hostStartIndex >= 0 && pathStartIndex >= 0) {
                url = new StringBuilder(String.valueOf(newHost)).append(url.substring(pathStartIndex)).toString();
            }
        }
        
        return url;
    }
}
