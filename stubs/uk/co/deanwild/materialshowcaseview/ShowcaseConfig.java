// Stand-in for MaterialShowcaseView (JitPack only, not served here): what a sequence's hints share.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
