// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310), not the real game: the one client of a single-player host.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static class_310 instance = new class_310();

    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public boolean paused;

    public static class_310 method_1551() {
        return instance;
    }

    /** The host starts a new client. */
    public static class_310 start() {
        instance = new class_310();
        return instance;
    }

    public boolean method_1493() {
        return paused;
    }

    /** Queues the task for the client thread; it runs at the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.remove().run();
        }
    }

    public class_1041 method_22683() {
        return window;
    }
}
