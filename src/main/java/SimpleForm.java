/**
 * A final BaseForm that adds no members of its own.
 */
public final class SimpleForm extends BaseForm {
}
