package recycling;

/**
 * A view or holder that lets go of its images and listeners when it is recycled.
 */
public interface Recyclable {
   void recycle();
}
