package presenter;

/**
 * Card of an event (a ContentItem) in the home screen's event rows: the same card as CardPresenter
 * (poster and title).
 */
public class EventPresenter extends CardPresenter {
}
