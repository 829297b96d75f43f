// Stand-in for Minecraft: PlayerModel, only what psixos uses.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid model plus the skin's outer layer: sleeves, pants and jacket. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_; // leftSleeve
    public final ModelPart f_103375_; // rightSleeve
    public final ModelPart f_103376_; // leftPants
    public final ModelPart f_103377_; // rightPants
    public final ModelPart f_103378_; // jacket
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        this.f_103374_ = root.m_171324_("left_sleeve");
        this.f_103375_ = root.m_171324_("right_sleeve");
        this.f_103376_ = root.m_171324_("left_pants");
        this.f_103377_ = root.m_171324_("right_pants");
        this.f_103378_ = root.m_171324_("jacket");
    }

    /** The player mesh: the slim one has three-wide arms. Boxes are in sixteenths of a block. */
    public static MeshDefinition createMesh(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3f : 4f;
        float armY = slim ? 2.5f : 2f;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_().addBox(-4, -8, -4, 8, 8, 8, 0.5f), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        root.m_171599_("jacket", CubeListBuilder.m_171558_().addBox(-4, 0, -2, 8, 12, 4, 0.25f), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171481_(1 - arm, -2, -2, arm, 12, 4),
                PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().addBox(1 - arm, -2, -2, arm, 12, 4, 0.25f),
                PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171481_(-1, -2, -2, arm, 12, 4),
                PartPose.m_171419_(5, armY, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().addBox(-1, -2, -2, arm, 12, 4, 0.25f),
                PartPose.m_171419_(5, armY, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().addBox(-2, 0, -2, 4, 12, 4, 0.25f),
                PartPose.m_171419_(-1.9f, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(1.9f, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().addBox(-2, 0, -2, 4, 12, 4, 0.25f),
                PartPose.m_171419_(1.9f, 12, 0));
        return mesh;
    }

    public boolean slim() { return slim; }

    /** Poses the body, then lays the outer layer over the parts it covers. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        f_103374_.m_104315_(f_102812_);
        f_103375_.m_104315_(f_102811_);
        f_103376_.m_104315_(f_102814_);
        f_103377_.m_104315_(f_102813_);
        f_103378_.m_104315_(f_102810_);
    }

    @Override
    protected Iterable<ModelPart> parts() {
        List<ModelPart> parts = new ArrayList<>();
        super.parts().forEach(parts::add);
        parts.addAll(List.of(f_103376_, f_103377_, f_103374_, f_103375_, f_103378_));
        return parts;
    }
}
