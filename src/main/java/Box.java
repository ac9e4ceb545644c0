/** 
 * Defines a rectangular area.   
 */  
final class Box   
{   
    int x = 0;   
    int y = 0;   
    int width = 0;   
    int height = 0;   
  
    /**
     * Leaves all four fields at 0.
     */
    Box()   
    {   
    	
    }   
  
  
    /** 
     * Creates a Box instance based on the dimensions specified.   
     * The horizontal coordinate always starts at 0.   
     *   
     * @param y the vertical coordinate, in pixels   
     * @param width the  width, in pixels   
     * @param height the  height, in pixels   
     */  
    Box(int x, int y, int width, int height)   
    {   
        this.x = 0;   
        this.y = y;   
        this.width = width;   
        this.height = height;   
    }   
  
  
    /**
     * Copies all four fields, including an x changed after construction. Level.updateSprites uses
     * this to snapshot the bounds before a move.
     */
    Box(Box source)   
    {   
        x = source.x;   
        width = source.width;   
        y = source.y;   
        height = source.height;   
    }   
}
