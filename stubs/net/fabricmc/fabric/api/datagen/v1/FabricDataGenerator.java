// Stand-in for Fabric API's FabricDataGenerator, not the real library: it holds no providers, so it writes nothing.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
