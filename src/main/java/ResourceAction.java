/**
 * Holds a resource type, id and path; executing it passes only the path to GameMidlet.openUrl,
 * while type and id stay in package fields.
 */
final class ResourceAction implements Action {
    short resourceId;
    private String resourcePath;
    byte resourceType;

    public ResourceAction(final byte resourceType, final short resourceId, final String resourcePath)
    {
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.resourcePath = resourcePath;
    }

    public final void execute()
    {
        GameMidlet.openUrl(this.resourcePath);
    }
}
