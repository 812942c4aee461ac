// Stand-in for PlayerAnimationLib (PlayerAnimManager): a player's animation layers by priority.
package com.zigythebird.playeranim.animation;

import com.zigythebird.playeranimcore.animation.AnimationData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerAnimManager {
    private record Layer(int priority, PlayerAnimationController controller) {}

    private final List<Layer> layers = new ArrayList<>();

    public void addAnimLayer(int priority, PlayerAnimationController controller) {
        layers.add(new Layer(priority, controller));
        layers.sort(Comparator.comparingInt(Layer::priority));
    }

    /** The layers from lowest to highest priority. */
    public List<PlayerAnimationController> getLayers() { return layers.stream().map(Layer::controller).toList(); }

    public void tick(AnimationData state) { getLayers().forEach(c -> c.process(state)); }
}
