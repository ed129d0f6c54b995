// Stand-in for the LayaAir engine's config: it answers the properties it is asked for with their
// defaults, and network checks are on.
package layaair.game.config;

import java.util.Properties;

public class config {
    private static final config sInstance = new config();
    public boolean m_bCheckNetwork = true;
    private final Properties mProperties = new Properties();

    public static config GetInstance() {
        return sInstance;
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
