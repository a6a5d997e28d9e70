final class SubmitFormAction
    implements Action {
    SubmitFormAction(Screen owner, String name, InputField inputFields[])
    {
        screen = owner;
        formName = name;
        fields = inputFields;
    }

    /**
     * Needs at least two fields. The first empty field is reported, and nothing is submitted until
     * both are filled.
     */
    public final void execute()
    {
        String first = fields[0].getText();
        String second = fields[1].getText();
        if(first.equals(""))
            MainCanvas.showMessage(GameTexts.formErrors[0]);
        else
        if(second.equals(""))
        {
            MainCanvas.showMessage(GameTexts.formErrors[1]);
        } else
        {
            Session.getInstance().submitForm(formName, first, second);
            // Navigation to the back target happens right after the submit call, then the waiting
            // indicator is shown.
            screen.open(screen.backTarget.screenId, screen.backTarget.param);
            MainCanvas.showLoading();
        }
    }

    private Screen screen;
    private final String formName;
    private final InputField fields[];
}
