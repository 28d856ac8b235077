package pribevio;

/**
 * Holds up to eight moving bricks in fixed slots, where a null slot is free, and passes per-frame
 * calls on to every occupied slot. findFreeSlot and setSlot place a brick, findAt looks one up by
 * a point, and clearSlots empties the pool.
 */
public class ObjectPool {
   public final int capacity;
   protected MovingBrick[] slots;
   public int count;
   protected PribeVio game;

   public ObjectPool(PribeVio game) {
      this.capacity = 8;
      this.slots = new MovingBrick[this.capacity];
      this.count = 0;
      this.game = game;
   }

   /**
    * An index at or past the array length is refused with false; a negative index throws.
    */
   protected final boolean setSlot(int index, MovingBrick item) {
      if (index < this.slots.length) {
         this.slots[index] = item;
         return true;
      } else {
         return false;
      }
   }

   final int findFreeSlot() {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.slots[i] == null) {
            return i;
         }
      }

      // All eight slots are occupied.
      return -1;
   }

   /**
    * Returns the first occupied slot, in slot order, whose box contains the point: z from the
    * brick's z down to one Board.rowSpacing below it, and x and y within its bounds, with every
    * limit inclusive; returns null if none matches.
    */
   public final Brick findAt(float[] position) {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.slots[i] != null
                 && (position[2] <= this.slots[i].position[2]
                 && position[2] >= this.slots[i].position[2] - Board.rowSpacing)
                 && (position[0] >= this.slots[i].bounds.minX
                 && position[0] <= this.slots[i].bounds.maxX)
                 && (position[1] >= this.slots[i].bounds.minY
                 && position[1] <= this.slots[i].bounds.maxY)) {
            return this.slots[i];
         }
      }

      return null;
   }

   protected final void clearSlots() {
      for(int i = 0; i < this.capacity; ++i) {
         this.slots[i] = null;
      }

   }

   final void updateAll(int millis) {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.slots[i] != null) {
            this.slots[i].update(millis);
         }
      }

   }

   final void stepAll() {
      for(int i = 0; i < this.capacity; ++i) {
         if (this.slots[i] != null) {
            this.slots[i].updateNeighbors();
         }
      }

   }

   final void tickAll(int millis) {
      for (int i = 0; i < this.capacity; ++i) {//same work as stepAll; millis is not used
         if (this.slots[i] != null) {
            this.slots[i].updateNeighbors();
         }
      }

   }
}
