/*
 * Parses each server CUI message by its event type into the controller's shared Selection, which
 * CUIListenerWorldRender then draws. An "s" message replaces the selection. Later point, height,
 * centre and radius messages fill fields of whichever selection is current. Any parsing failure is
 * caught as a RuntimeException and only logged through the debugger. That includes a missing
 * argument, bad number text, or a fill message that arrives with no selection yet.
 */
package me.teldaren.atlasclient.worldeditcui.event.listeners;

import java.util.List;

import me.teldaren.atlasclient.worldeditcui.AtlasCUINetworking;
import me.teldaren.atlasclient.worldeditcui.WorldEditCUI;

/**
 * Turns the CUI messages from the server into the controller's selection.
 */
public class CUIListenerChannel {
    private final WorldEditCUI controller;

    public CUIListenerChannel(WorldEditCUI controller) {
        this.controller = controller;
    }

    /**
     * s|shape starts a selection; p|i|x|y|z (cuboid), p2|i|x|z and mm|min|max (polygon),
     * e|0|x|y|z and e|1|rx|ry|rz (ellipsoid centre, radii), cyl|x|y|z|rx|rz (cylinder) fill it.
     * A message that does not parse, or that comes before any selection, changes nothing; so do
     * multi messages, which describe regions other than the player's own.
     */
    public void onMessage(AtlasCUINetworking.CUIMessage message) {
        if (message == null || message.multi()) return;
        List<String> a = message.args();
        // Read once before the switch. An "s" message ignores it and installs a new Selection,
        // dropping every point of the old one.
        WorldEditCUI.Selection sel = controller.getSelection();
        try {
            switch (message.eventType()) {
                case "s" -> {
                    if (a.getFirst().isBlank()) throw new IllegalArgumentException("no shape");
                    controller.setSelection(new WorldEditCUI.Selection(a.getFirst()));
                }
                // Points are keyed by their index, so a repeated index replaces the earlier point.
                // "p" keeps x, y and z, while "p2" keeps only x and z.
                case "p" -> current(sel).points.put(Integer.parseInt(a.get(0)), ints(a, 1, 3));
                case "p2" -> current(sel).points.put(Integer.parseInt(a.get(0)), ints(a, 1, 2));
                case "mm" -> current(sel).heights = ints(a, 0, 2);
                case "e" -> {
                    int id = Integer.parseInt(a.get(0));
                    if (id == 0) current(sel).centre = ints(a, 1, 3);
                    else if (id == 1) current(sel).radii = doubles(a, 1, 3);
                    else throw new IllegalArgumentException("ellipsoid point " + id);
                }
                case "cyl" -> {
                    // Both the centre and the radii are parsed before anything is stored, so a bad
                    // radius leaves the selection as it was. Radii become {rx, 0, rz}:
                    // cyl|0|64|0|3.5|2 gives centre (0,64,0) and radii {3.5, 0, 2}.
                    int[] centre = ints(a, 0, 3);
                    double[] r = doubles(a, 3, 2);
                    current(sel).centre = centre;
                    sel.radii = new double[]{r[0], 0, r[1]};
                }
                default -> controller.getDebugger().debug("CUI message ignored: " + message.eventType());
            }
        } catch (RuntimeException e) {
            controller.getDebugger().debug("Malformed CUI message " + message + ": " + e);
        }
    }

    /**
     * Turns a fill message that arrives before any "s" into an exception, which onMessage's catch
     * logs.
     */
    private static WorldEditCUI.Selection current(WorldEditCUI.Selection sel) {
        if (sel == null) throw new IllegalStateException("no selection");
        return sel;
    }

    private static int[] ints(List<String> a, int from, int n) {
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = Integer.parseInt(a.get(from + i));
        return out;
    }

    /**
     * Rejects NaN, infinities and negative values as well as unparseable text, so stored radii are
     * finite and non-negative.
     */
    private static double[] doubles(List<String> a, int from, int n) {
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            out[i] = Double.parseDouble(a.get(from + i));
            if (!Double.isFinite(out[i]) || out[i] < 0) throw new NumberFormatException(a.get(from + i));
        }
        return out;
    }
}
