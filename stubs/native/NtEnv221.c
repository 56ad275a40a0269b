/*
 * Stand-in for Oracle Universal Installer's Windows native library (NtEnv221.dll, Win64Env221.dll), which
 * ssOiGeneralClassw32221 loads. The Maven build compiles it for this machine under both names. It holds only
 * the natives that the actions call: changeDir and RegGetValue hand on to the Java stand-ins
 * (OiixEnvironmentOps, OiixRegistryOps), so that both sides share one current directory and one registry;
 * getPermissions reads the file's mode.
 */
#include <jni.h>
#include <sys/stat.h>

JNIEXPORT void JNICALL Java_ssOiGeneralClassw32221_changeDir(JNIEnv *env, jobject self, jstring directory)
{
    jclass ops = (*env)->FindClass(env, "oracle/sysman/oii/oiix/OiixEnvironmentOps");
    jmethodID changeDir = (*env)->GetStaticMethodID(env, ops, "changeDir", "(Ljava/lang/String;)I");

    if ((*env)->CallStaticIntMethod(env, ops, changeDir, directory) != 0)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "oracle/sysman/oii/oiil/OiilNativeException"),
                "Cannot change the current directory");
}

JNIEXPORT jint JNICALL Java_ssOiGeneralClassw32221_getPermissions(JNIEnv *env, jclass cls, jstring path)
{
    struct stat status;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = stat(name, &status);

    (*env)->ReleaseStringUTFChars(env, path, name);
    return rc == 0 ? (jint) (status.st_mode & 07777) : -1;
}

/* The value's type is not checked: the registry stand-in keeps every value as a string. */
JNIEXPORT jstring JNICALL Java_ssOiGeneralClassw32221_RegGetValue(JNIEnv *env, jclass cls, jstring rootKey,
        jstring keyName, jstring valueName, jstring valueType)
{
    jclass ops = (*env)->FindClass(env, "oracle/sysman/oii/oiix/OiixRegistryOps");
    jmethodID getValue = (*env)->GetStaticMethodID(env, ops, "RegGetValue",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");

    /* An OiilNativeException thrown there stays pending and reaches the caller. */
    return (jstring) (*env)->CallStaticObjectMethod(env, ops, getValue, rootKey, keyName, valueName);
}
