/**
 * Confirms an item use before sending it: when the use is for the local player, a confirm box with
 * the mode's prompt appears, and accepting it runs UseItemConfirm.
 */
final class UseItemCheckAction
implements Action {
    private final ItemDef item;
    private final int requiredType;
    private final int mode;
    private final int slot;

    UseItemCheckAction(ItemDef item, int requiredType, int mode, int slot)
    {
        this.item = item;
        this.requiredType = requiredType;
        this.mode = mode;
        this.slot = slot;
    }

    public final void execute()
    {
        SpriteObject def = GameData.getItemTemplate(this.item.type);
        // Mode 0 also needs the template's anchorX to be unrestricted; any other mode skips that
        // check, and a requiredType other than the player's id shows nothing.
        if (this.requiredType == GameMidlet.player.id && (!GameData.isRestricted((int)def.anchorX) || this.mode != 0))
        {
            MainCanvas.showConfirm(GameTexts.useItemPrompts[this.mode], new UseItemConfirm(this.mode, this.slot, this.item));
        }
    }
}
