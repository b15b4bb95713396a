/*
 * Loads a script from a location string and runs it inside a child of the caller's EngineContext.
 * The constructor strips a scheme prefix, resolves the path and picks a SourceModule delegate:
 * compiled class, database text, template, jar entry, resource, or a plain path. run builds a
 * child context with input variables and extensions, executes the delegate and restores state in
 * its finally block. returnResult copies returned values into the caller's scopes and hands them
 * to the caller's ResultReceiver; it relies on the scopes and caller that run captures.
 */
package MiteRen;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class ResourceSource implements ScriptSource, ResultReceiver {

    /**
     * Location after scheme removal and SourceUtil.resolvePath; the delegate is built from it.
     */
    private String resolvedPath = null;
    /**
     * Caller's ResultReceiver, captured by run and given the results in returnResult.
     */
    private ResultReceiver parent = null;
    private EngineContext engineContext = null;
    private VariableScope stateVars = null;
    private VariableScope paramVars = null;
    private VariableScope currentVars = null;
    /**
     * Set by returnResult after it pushes an environment, so run's finally block pops it and
     * clears the flag.
     */
    private boolean contextPushed = false;
    private String location = "";

    protected SourceModule delegate;

    /**
     * Replaced with a fresh Vector at each run; returnResult fills it and run copies it to the
     * caller when non-empty.
     */
    protected Vector resultVars = new Vector();

    /**
     * Created by its initializer before the constructor body, so resolvePath receives this fresh
     * scope.
     */
    protected VariableScope inputs = new VariableScope();


    public ResourceSource(EngineContext context, String loc, String opts) throws ServiceException {

        boolean wantResource = false;
        boolean wantJar = false;
        boolean wantCompiled = false;
        boolean wantDb = false;
        boolean wantTemplate = false;

        if ( loc.startsWith("resource://") ) {
            location = loc.substring("resource://".length());
            wantResource = true;
        }
        else if ( loc.startsWith("jar://") ) {
            location = loc.substring("jar://".length());
            wantJar = true;
        }
        else if ( loc.startsWith("compiled://") ) {
            location = loc.substring("compiled://".length());
            wantCompiled = true;
        }
        else if ( loc.startsWith("database://") ) {
            location = loc.substring("database://".length());
            wantDb = true;
        }
        else if ( loc.startsWith("template://") ) {
            location = loc.substring("template://".length());
            wantTemplate = true;
        }
        else {
            location = loc;
        }

        resolvedPath = SourceUtil.resolvePath(location, inputs);

        if ( wantTemplate == false && resolvedPath != null &&
                (resolvedPath.endsWith(".xlsx") || resolvedPath.endsWith(".xltx")) ) {
            wantTemplate = true;
        }

        if ( wantCompiled ) {
            delegate = new CompiledSource(resolvedPath, opts);
        }
        else if ( wantDb ) {
            // Database text is fetched by the unresolved location, while resolvedPath only names
            // the source.
            delegate = new ScriptFileSource(null);
            ((ScriptFileSource) delegate).setSource(null, resolvedPath, SourceUtil.loadFromDatabase(context, location),
                    null, null);
        }
        else if ( wantTemplate ) {
            // A null context or a null stream from openResource makes the template load itself
            // using opts.
            InputStream contents = (context == null) ? null : context.openResource(resolvedPath);
            if ( contents != null ) {
                delegate = new TemplateSource(resolvedPath, new File(resolvedPath).getParent());
                ((TemplateSource)delegate).load(contents);
            }
            else {
                delegate = new TemplateSource(resolvedPath, opts);
                ((TemplateSource)delegate).load();
            }
        }
        else if ( wantJar ) {
            // Sources read from a jar are marked not cacheable.
            delegate = new ScriptFileSource(null);
            ((ScriptFileSource) delegate).cacheable = false;
            ((ScriptFileSource) delegate).setSource(null, resolvedPath,
                    SourceUtil.loadFromJar(resolvedPath), null, null);
        }
        else if ( wantResource ) {
            delegate = new ScriptFileSource(null);
            ((ScriptFileSource) delegate).setSource(null, resolvedPath,
                    SourceUtil.loadResource(resolvedPath), null, null);
        }
        else {
            // A plain path is tried as text supplied by the context, then a file on disk, then a
            // compiled class registered under the derived class name, and finally loadFile on the
            // path anyway.
            String contents = (context == null) ? null : context.getSourceText(resolvedPath);
            if ( contents != null ) {
                String root = new File(resolvedPath).getParent();
                delegate = new ScriptFileSource(null);
                ((ScriptFileSource) delegate).setSource(root, resolvedPath, contents,
                        null, null);
            }
            else if ( new File(resolvedPath).exists() ) {
                delegate = SourceUtil.isEmpty(opts) ? new ScriptFileSource(resolvedPath) :
                        new ScriptFileSource(resolvedPath, opts);
                ((ScriptFileSource)delegate).loadFile();
            }
            else {
                String className = SourceUtil.toCompiledName(resolvedPath);
                if ( context != null &&
                        context.getRegistry().find(ClassNames.getPackageName(className)+"."+ClassNames.getSimpleName(className),
                                Registry.CLASS) != null ) {
                    delegate = new CompiledSource(className, opts);
                }
                else {
                    delegate = SourceUtil.isEmpty(opts) ? new ScriptFileSource(resolvedPath) :
                            new ScriptFileSource(resolvedPath, opts);
                    ((ScriptFileSource)delegate).loadFile();
                }
            }
        }

    }

    public ResourceSource(EngineContext context, String loc) throws ServiceException {

        this(context, loc, null);

    }


    @Override
    public void run(EngineContext context, boolean clone) throws ServiceException {

        ensureLoaded(context);

        EngineContext newContext;

        OutputStream myOut = null;
        OutputStream myErr = null;

        // Caller scopes and caller are kept in fields so returnResult can write results back into
        // them.
        currentVars = context.getCurrentScope();
        stateVars = context.getStateScope();
        parent = context.getCaller();
        paramVars = context.getParamScope();

        engineContext = context;
        // Pushed before the try and popped in its finally, so the stack stays balanced whether
        // execute returns or throws.
        engineContext.module.callStack.push(delegate.getDefinition());

        // With clone the child writes to the caller's streams and the finally block copies the
        // child's streams back; without it createChild receives null for both.
        if ( clone ) {
            myOut = context.out;
            myErr = context.getErr();
        }


        newContext = engineContext.createChild(this, myOut, myErr);

        // Set module environment
        newContext.module = engineContext.module;

        // Initialize extensions
        for(int i=0;i<newContext.module.extensionNames.size();i++) {

            String objName = engineContext.module.extensionNames.get(i);
            Object extension = engineContext.extensions.get(objName);
            if ( extension != null ) {
                newContext.extensions.put(objName, extension);
            }
        }


        // Set any parameters

        VariableScope inVars = newContext.declareScope("_input");
        // inputs are added before stateVars; which wins on a shared name depends on
        // VariableScope.addAll.
        inVars.addAll(inputs);
        inVars.addAll(stateVars);

        // Declare the argument variables

        newContext.declareArgs();

        newContext.options = context.options;

        // Reset so results collected in an earlier run are not copied again.
        resultVars = new Vector();

        try {

            delegate.execute(newContext);

            // Results are copied only when returnResult collected at least one scope.
            if ( resultVars != null && resultVars.size() > 0 ) {
                // Copy output variables
                delegate.getDefinition().getReturnSettings().copyResults(context,resultVars);
            }
        }
        finally {
            if ( contextPushed ) {
                engineContext.popEnvironment();
                contextPushed = false;
            }
            engineContext.module.callStack.pop();
            if ( clone ) {
                // Return standard & error output
                context.out = newContext.out;
                context.setErr(newContext.getErr());
            }
        }
    }


    @Override
    public void returnResult(EngineContext context, VariableScope params) throws ServiceException {


        // Copy passed parameters

        currentVars.setName(null);

        // Writes the returned params into the caller's current scope that run captured; before any
        // run that field is null.
        currentVars.copyFrom(params, false);

        // Push the module environment to the engine context

        VariableScope currentVars = context.getLocalScope();
        // These locals shadow the currentVars and paramVars fields for the rest of the method,
        // which is why later lines use this. to reach the fields.
        VariableScope paramVars = context.getParamScope();

        // The check skips adding a scope to itself when both calls return the same object.
        if ( currentVars != paramVars ) {
            currentVars.addAll(paramVars);
        }

        engineContext.pushEnvironment(currentVars);
        // Tells run's finally block to pop this environment.
        contextPushed = true;

        // Pass the result on to the caller
        parent.returnResult(engineContext, this.currentVars);

        this.currentVars.setName(null);

        // Keep copies of the results when the return settings ask for them

        if ( delegate.getDefinition() != null && delegate.getDefinition().getReturnSettings() != null ) {
            ReturnSettings settings = delegate.getDefinition().getReturnSettings();
            if ( settings.isSuppressed() == false && settings.collectResults ) {
                // The first collected entry is a copy of the caller's param scope, followed by the
                // returned params, so one call leaves two scopes and a second call three.
                if ( resultVars.size() == 0 ) {
                    resultVars.add(VariableScope.copyOf(this.paramVars, false));
                }
                resultVars.add(VariableScope.copyOf(params, false));
            }
        }
    }

    private void ensureLoaded(EngineContext context) throws ServiceException {

        // Only compiled delegates need loading, and load is skipped when isLoaded already reports
        // true.
        if ( delegate instanceof CompiledSource ) {
            CompiledSource moduleLoader =
                    (CompiledSource)delegate;

            if ( !moduleLoader.isLoaded() ) {
                moduleLoader.load(context);
            }
        }
    }

}
