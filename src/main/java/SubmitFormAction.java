/**
 * Action that reads the first two input fields and shows the matching form error if either is
 * empty. When both are filled, it submits them under formName, reopens the form's back target and
 * shows loading. fields needs at least two entries.
 */
final class SubmitFormAction
    implements Action {
    SubmitFormAction(BaseForm owner, String name, InputField inputFields[])
    {
        screen = owner;
        formName = name;
        fields = inputFields;
    }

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
            Requests.getInstance().submitForm(formName, first, second);
            screen.open(screen.backTarget.screenId, screen.backTarget.param);
            MainCanvas.showLoading();
        }
    }

    private BaseForm screen;
    private final String formName;
    private final InputField fields[];
}
