package frame.refreshframe;

/** 可拉动的内容视图：刷新布局据此判断能否下拉刷新、上拉加载 */
public interface Pullable {

    /** 内容已到顶部，可以下拉 */
    boolean canPullDown();

    /** 内容已到底部，可以上拉 */
    boolean canPullUp();
}
