// Stand-in for Minecraft 1.20.1's ServerPlayerEntity (class_3222), not the real game: a position in a world.
package net.minecraft;

import java.util.UUID;

public class class_3222 {
    private final UUID uuid = UUID.randomUUID();
    private final class_3218 world;
    public final int permissionLevel;
    private class_243 pos;

    public class_3222(class_3218 world, class_243 pos, int permissionLevel) {
        this.world = world;
        this.pos = pos;
        this.permissionLevel = permissionLevel;
    }

    public void teleport(class_243 pos) {
        this.pos = pos;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_243 method_19538() {
        return pos;
    }

    /** The block the player stands in: each coordinate floored. */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
    }

    public class_1937 method_37908() {
        return world;
    }

    /** A message to this player, printed by the host. */
    public void method_7353(class_2561 text, boolean overlay) {
        System.out.println(text.getString());
    }
}
