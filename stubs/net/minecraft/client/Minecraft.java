// Stand-in for the host (Minecraft 1.20.1 / Forge): the client of the integrated game (player, screen, keys, frames).
package net.minecraft.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    /** Packed light at full block and sky brightness; frames are lit evenly. */
    public static final int FULL_LIGHT = 0xF000F0;
    private static Minecraft instance;

    public Level level;
    public Player f_91074_;
    public Screen f_91080_;
    public final Font font = new Font();
    /**
     * A fixed width; Minecraft takes the window's scaled width.
     */
    public int width = 320;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> entityRendererProviders = new LinkedHashMap<>();
    private final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(entityModels);
    private final Map<Item, IClientItemExtensions> itemExtensions = new HashMap<>();
    /** Whether each item's model has the parent builtin/entity, read once as the host bakes its models once. */
    private final Map<Item, Boolean> builtinEntityModels = new HashMap<>();
    private final Queue<Runnable> work = new ConcurrentLinkedQueue<>();
    /** The strings the open screen drew in the last frame. */
    public GuiGraphics lastGui;

    /**
     * Built on first call here; Minecraft's instance is created at game start, not on demand.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public BlockEntityRenderDispatcher m_167982_() { return blockEntityRenderDispatcher; }

    public EntityModelSet m_167973_() { return entityModels; }

    /** Runs on the client thread at the start of the next tick. */
    public void enqueue(Runnable task) { work.add(task); }

    public void runTick() {
        Runnable task;
        while ((task = work.poll()) != null) task.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key press counts a click on every mapping bound to that key, unless a screen is open (it takes the keys). */
    public void pressKey(int keyCode) {
        if (f_91080_ == null) for (KeyMapping k : keyMappings) if (k.getKeyCode() == keyCode) k.click();
    }

    /**
     * Null simply leaves no screen; Minecraft calls removed on the old screen and opens the title
     * screen when no level is loaded.
     */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, width);
    }

    public void joinWorld(Level level, Player player) {
        this.level = level;
        this.f_91074_ = player;
    }

    public void leaveWorld() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        m_91152_(null);
        level = null;
        f_91074_ = null;
    }

    /**
     * Draws a stack through the renderer its item hands to the client, which is called only when the
     * item's model file (assets/<ns>/models/item/<path>.json) has the parent builtin/entity; false
     * when it is not drawn that way.
     */
    public boolean renderItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers) {
        if (!builtinEntityModels.computeIfAbsent(stack.getItem(),
                item -> builtinEntityModel(BuiltInRegistries.ITEM.m_7981_(item)))) return false;
        IClientItemExtensions ext = itemExtensions.computeIfAbsent(stack.getItem(), item -> {
            IClientItemExtensions[] found = {IClientItemExtensions.DEFAULT};
            item.initializeClient(e -> found[0] = e);
            return found[0];
        });
        BlockEntityWithoutLevelRenderer renderer = ext.getCustomRenderer();
        if (renderer == null) return false;
        renderer.m_108829_(stack, context, pose, buffers, FULL_LIGHT, OverlayTexture.f_118083_);
        return true;
    }

    private static boolean builtinEntityModel(ResourceLocation item) {
        String path = "assets/" + item.getNamespace() + "/models/item/" + item.getPath() + ".json";
        try (InputStream in = Minecraft.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return false;
            JsonElement parent = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("parent");
            // Only the direct parent counts; Minecraft follows the parent chain, so builtin/entity
            // further up also qualifies.
            return parent != null && new ResourceLocation(parent.getAsString()).equals(new ResourceLocation("builtin/entity"));
        } catch (IOException e) {
            return false;
        }
    }

    public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        entityRendererProviders.put(type, provider);
        entityRenderers.remove(type);
    }

    /** The renderer for this entity's type, built on first use; null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T> getEntityRenderer(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRendererProvider<?> provider = entityRendererProviders.get(type);
        if (provider == null) return null;
        return (EntityRenderer<T>) entityRenderers.computeIfAbsent(type,
                t -> provider.create(new EntityRendererProvider.Context(entityModels, modelManager)));
    }

    /** Draws every entity and block entity of the level that has a renderer, then the open screen. */
    public MultiBufferSource.Recorder renderFrame(float partialTick) {
        MultiBufferSource.Recorder buffers = new MultiBufferSource.Recorder();
        if (level != null) {
            for (Entity entity : level.getAllEntities()) {
                if (entity.removed) continue;
                EntityRenderer<Entity> renderer = getEntityRenderer(entity);
                if (renderer == null) continue;
                PoseStack pose = new PoseStack();
                pose.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
                renderer.render(entity, entity.m_146908_(), partialTick, pose, buffers, FULL_LIGHT);
            }
            for (BlockEntity be : List.copyOf(level.blockEntities())) {
                blockEntityRenderDispatcher.render(be, partialTick, new PoseStack(), buffers, FULL_LIGHT);
            }
        }
        if (f_91080_ != null) {
            lastGui = new GuiGraphics();
            f_91080_.m_88315_(lastGui, 0, 0, partialTick);
        }
        return buffers;
    }
}
