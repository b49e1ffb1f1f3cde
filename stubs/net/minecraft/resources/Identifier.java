// Stand-in for Minecraft 26.1: a namespaced id such as together-forever:chain_sync.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    /**
     * Never null here, while Minecraft returns null for an invalid id.
     */
    public static Identifier tryParse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", id) : new Identifier(id.substring(0, colon), id.substring(colon + 1));
    }
}
