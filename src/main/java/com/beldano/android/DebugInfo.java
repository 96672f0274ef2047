package com.beldano.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * Определяет, подписано ли приложение отладочным сертификатом.
 */
public class DebugInfo
{
    /**
     * Субъект стандартного отладочного сертификата Android.
     */
    private static final X500Principal DEBUG_DN = new X500Principal(
            "CN=Android Debug,O=Android,C=US");

    /**
     * These are the same attributes in reverse order. X500Principal equality depends on attribute
     * order, so this is a separate principal, and both orders are checked.
     */
    private static final X500Principal DEBUG_DN2 = new X500Principal(
            "C=US,O=Android,CN=Android Debug");

    /**
     * Stays null until init is called, and while it is null isDebug returns false.
     */
    private static DebugInfo instance = null;

    /**
     * Held for the life of the process through the static instance, so pass the application
     * context rather than an Activity.
     */
    private Context mApplicationContext;

    /**
     * Определяет, запущена ли отладочная версия приложения (подписанная отладочным сертификатом).
     *
     * @return true если приложение подписано отладочным сертификатом; false если сертификат другой,
     * при ошибке чтения сертификата или если {@link #init(Context)} ещё не вызывался.
     */
    public static boolean isDebug()
    {
        if (instance != null)
            return isDebuggable(instance.mApplicationContext);
        else
            return false;
    }

    /**
     * @return "true", если хотя бы одна подпись приложения сделана отладочным сертификатом, иначе "false".
     */
    private static boolean isDebuggable(Context context)
    {
        try
        {
            // Signatures are read and parsed again on every call, and nothing is cached.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            Signature signatures[] = pinfo.signatures;

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            boolean retValue = false;

            // An empty signatures array skips the loop and leaves retValue false.
            for (int i = 0; i < signatures.length; i++)
            {
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate)cf.generateCertificate(stream);

                // Достаточно одного отладочного сертификата.
                retValue = cert.getSubjectX500Principal().equals(DEBUG_DN) || cert.getSubjectX500Principal().equals(DEBUG_DN2);
                if (retValue)
                {
                    break;
                }
            }

            return retValue;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
        catch (CertificateException e)
        {
            return false;
        }
        catch (RuntimeException e)
        {
            // Runtime failures, such as a ClassCastException from the cast, also count as not
            // debug instead of propagating.
            return false;
        }
    }


    /**
     * A second call replaces the stored instance and its context.
     */
    public static void init(final Context applicationContext)
    {
        instance = new DebugInfo(applicationContext);
    }

    private DebugInfo(Context applicationContext)
    {
        this.mApplicationContext = applicationContext;
    }
}
