package me.teldaren.atlasclient.worldeditcui;

import java.util.SortedMap;
import java.util.TreeMap;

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
    private Selection selection;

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

    /** A selection as the server described it; each "s" message starts a new one. */
    public static class Selection {
        /** cuboid, polygon2d, ellipsoid, cylinder, ... as the server names it. */
        public final String shape;
        /** Points by index: cuboid corners {x, y, z}, polygon points {x, z}. */
        public final SortedMap<Integer, int[]> points = new TreeMap<>();
        /** Polygon and cylinder {minY, maxY}; null until given. */
        public int[] heights;
        /** Ellipsoid and cylinder centre block {x, y, z}; null until given. */
        public int[] centre;
        /** Ellipsoid radii {x, y, z}; a cylinder's are {x, 0, z}; null until given. */
        public double[] radii;

        public Selection(String shape) {
            this.shape = shape;
        }
    }

    public void initialise(class_310 client) {
        this.client = client;
    }

    /** Forgets the current selection. */
    public void clear() {
        selection = null;
    }

    /** Null when there is no selection. */
    public Selection getSelection() { return selection; }

    public void setSelection(Selection selection) { this.selection = selection; }

    public Debugger getDebugger() { return debugger; }

    public Configuration getConfiguration() { return configuration; }

    public boolean isChunkBorders() { return chunkBorders; }

    public void setChunkBorders(boolean chunkBorders) { this.chunkBorders = chunkBorders; }
}
