package com.example.client;

import com.example.entity.ZombieLeaderEntity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The leader's humanoid model. It keeps the vanilla zombie animation; ZombieLeaderRenderer
 * subclasses it for the ritual and riding poses, and the corpse, head and item renderers pose its
 * parts themselves.
 */
public class ZombieLeaderModel extends ZombieModel<ZombieLeaderEntity> {

    /**
     * The root has to hold the humanoid parts ZombieModel expects; no parts are added here.
     */
    public ZombieLeaderModel(ModelPart root) {
        super(root);
    }
}
