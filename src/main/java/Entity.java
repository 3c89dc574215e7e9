/**
 * One of GameCanvas.entities: Sprite's type rules read its entityId.
 */
public final class Entity
{
    int entityId;
}
