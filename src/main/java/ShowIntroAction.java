final class ShowIntroAction implements Callback {

    public final void execute() {
        Game.showConfirm( Texts.resetConfirm, new ResetGameAction() );
    }

}
