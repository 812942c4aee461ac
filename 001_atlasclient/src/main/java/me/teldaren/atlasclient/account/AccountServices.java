package me.teldaren.atlasclient.account;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.teldaren.atlasclient.Client;

import net.minecraft.class_310;

/**
 * Addresses of the sign-in services and the avatar hosts, kept in config/atlasclient/services.json
 * under the game directory (written with the defaults on first use).
 */
public class AccountServices {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static AccountServices instance;
    private static File loadedFrom;

    /** Microsoft device-code sign-in: /devicecode and /token. */
    public String microsoftUrl = "https://login.microsoftonline.com/consumers/oauth2/v2.0";
    public String microsoftClientId = "atlas-client";
    /** Xbox Live user sign-in: /user/authenticate. */
    public String xboxUrl = "https://user.auth.xboxlive.com";
    /** Xbox security tokens: /xsts/authorize. */
    public String xstsUrl = "https://xsts.auth.xboxlive.com";
    /** Minecraft services: /authentication/login_with_xbox and /minecraft/profile. */
    public String minecraftUrl = "https://api.minecraftservices.com";
    /** TheAltening sign-in: /authenticate. */
    public String alteningUrl = "http://authserver.thealtening.com";
    /** Avatar and skin hosts: /avatars/, /skins/ (first), /avatar/, /skin/ (second), /head/ (third). */
    public String crafatarUrl = "https://crafatar.com";
    public String mcHeadsUrl = "https://mc-heads.net";
    public String mcHeadsApiUrl = "https://api.mcheads.org";

    /** Loaded again when the game directory differs from the one last read. */
    public static synchronized AccountServices get() {
        File f = new File(class_310.method_1551().field_1697, "config/atlasclient/services.json");
        if (instance != null && f.equals(loadedFrom)) return instance;
        loadedFrom = f;
        instance = null;
        if (f.isFile()) {
            try (Reader r = new FileReader(f)) {
                instance = GSON.fromJson(r, AccountServices.class);
            } catch (Exception e) {
                Client.LOGGER.warn("Could not read {}: {}", f, e.toString());
            }
        }
        if (instance == null) {
            instance = new AccountServices();
            try {
                f.getParentFile().mkdirs();
                try (Writer w = new FileWriter(f)) {
                    GSON.toJson(instance, w);
                }
            } catch (Exception e) {
                Client.LOGGER.warn("Could not save {}: {}", f, e.toString());
            }
        }
        return instance;
    }
}
