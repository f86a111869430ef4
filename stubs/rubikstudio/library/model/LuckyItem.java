// Stand-in for the LuckyWheel library (JitPack only, not served here): one slice of the wheel.
package rubikstudio.library.model;

public class LuckyItem {
    public String topText;
    /**
     * Unlike the library's LuckyItem, there is no slice colour.
     */
    public int icon;
}
