package com.drareren.live;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Starts the manifest's content providers, as Android does, so that WorkManager initializes, and
 * forgets the WorkManager and the JobIntentService enqueuers of the previous test, whose static
 * fields would otherwise outlive it.
 */
public class AppTestRunner extends RobolectricTestRunner {
  public AppTestRunner(Class<?> testClass) throws InitializationError {
    super(testClass);
  }

  @Override
  protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
    Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
    environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
    Class<?> workManager = sandbox.getRobolectricClassLoader().loadClass("androidx.work.impl.WorkManagerImpl");
    for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
      Field field = workManager.getDeclaredField(name);
      field.setAccessible(true);
      field.set(null, null);
    }
    Field enqueuers = sandbox.getRobolectricClassLoader().loadClass("androidx.core.app.JobIntentService").getDeclaredField("sClassWorkEnqueuer");
    enqueuers.setAccessible(true);
    ((Map<?, ?>) enqueuers.get(null)).clear();
    super.beforeTest(sandbox, method, bootstrappedMethod);
  }
}
