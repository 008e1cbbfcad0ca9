package presenter;

/**
 * Card of a ContentItem in the home screen's content rows: the same card as CardPresenter
 * (poster and title).
 */
public class ContentPresenter extends CardPresenter {
}
