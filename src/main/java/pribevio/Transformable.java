/*
 * Holds the position, motion and transform state that subclasses use; buildMesh in MeshBuilder
 * reads scale, translation and orientation.
 */
package pribevio;

public abstract class Transformable {
   protected float[] acceleration;
   /**
    * Passed to Mesh.setOrientation as an angle followed by axis x, y, z, so the all-zero default
    * means no rotation.
    */
   protected float[] orientation = new float[]{0.0F, 0.0F, 0.0F, 0.0F};
   protected float[] position;
   protected float[] pivot = new float[]{0.0F, 0.0F, 0.0F};
   protected float[] scale = new float[]{1.0F, 1.0F, 1.0F};
   protected float[] translation = new float[]{0.0F, 0.0F, 0.0F};
   protected float[] velocity;

   public Transformable() {
      this.velocity = new float[]{0.0F, 0.0F, 0.0F};
      this.acceleration = new float[]{0.0F, 0.0F, 0.0F};
      this.position = new float[]{0.0F, 0.0F, 0.0F};
   }

   /**
    * Copies into the caller's array, which must hold at least three elements.
    */
   public final void getVelocity(float[] object_velocity) {
      for(int i = 0; i < this.velocity.length; ++i) {
         object_velocity[i] = this.velocity[i];
      }

   }

   /**
    * Reads only the first three entries of value.
    */
   public final void setTranslation(float[] value) {
      for(int i = 0; i < this.translation.length; ++i) {
         this.translation[i] = value[i];
      }

   }

   public final void setTranslationXYZ(float x, float y, float z) {
      this.translation[0] = x;
      this.translation[1] = y;
      this.translation[2] = z;
   }

   public final void setVelocity(float[] value) {
      for(int i = 0; i < this.velocity.length; ++i) {
         this.velocity[i] = value[i];
      }

   }
}
