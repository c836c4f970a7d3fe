package app.accessibility;

/**
 * Kind of tip shown beside the pen menu. The menu's click listeners carry it back to the menu.
 */
public interface TipsType {
}
