package androidx.databinding;

// Stand-in for the data binding runtime, which no registry serves.
public abstract class ViewDataBinding {

    public abstract boolean setVariable(int variableId, Object value);
}
