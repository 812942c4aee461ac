package me.teldaren.atlasclient.worldeditcui;

import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the WorldEdit CUI state: the configuration, the chunk-border toggle and the current
 * selection that the CUI channel feeds and the world render draws.
 */
public class WorldEditCUI {
    private static final Logger LOGGER = LoggerFactory.getLogger("AtlasCUI");

    private final Debugger debugger = new Debugger();
    private final Configuration configuration = new Configuration();
    private class_310 client;
    private boolean chunkBorders;

    public static class Debugger {
        public void debug(String message) {
            LOGGER.debug(message);
        }
    }

    public static class Configuration {
        private boolean promiscuous;

        /** Promiscuous mode asks the server for CUI events with "/we cui" on each world join. */
        public boolean isPromiscuous() { return promiscuous; }

        public void setPromiscuous(boolean promiscuous) { this.promiscuous = promiscuous; }
    }

    public void initialise(class_310 client) {
        this.client = client;
    }

    /** Forgets the current selection. */
    public void clear() {
        // PENDING
    }

    public Debugger getDebugger() { return debugger; }

    public Configuration getConfiguration() { return configuration; }

    public boolean isChunkBorders() { return chunkBorders; }

    public void setChunkBorders(boolean chunkBorders) { this.chunkBorders = chunkBorders; }
}
