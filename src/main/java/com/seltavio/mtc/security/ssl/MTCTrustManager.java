/*
 * Decides server trust during TLS handshakes from per-host key store files, and asks the user
 * about certificates not found there. checkServer loads the host's key store, or an empty one when
 * the file does not exist, and accepts at once when the chain's first certificate is stored.
 * Otherwise interact registers an MTCDecision under a new id in the static openDecisions map,
 * starts SSLPromptActivity, and blocks the handshake thread until interactResult sets the state
 * and notifies it. Only chain[0] is compared and stored. Every client check and the socketless
 * server check throw, and no issuers are advertised.
 */
package com.seltavio.mtc.security.ssl;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * Trusts a server certificate held in the key store of its host ("host:port.bks", "host.bks" on port 443, in
 * the app's private directory). Any other certificate is shown to the user in SSLPromptActivity, and the TLS
 * thread waits for the decision: always (stored in the host's key store), once, or abort.
 */
public class MTCTrustManager extends X509ExtendedTrustManager {
    /**
     * Extra key under which interact passes the decision id to SSLPromptActivity; the same id must
     * come back to interactResult.
     */
    static final String DECISION_INTENT_ID = "com.seltavio.mtc.security.ssl.DECISION.decisionId";
    private static final char[] KEY_STORE_PASSWORD = new char[0];

    /**
     * Shared by all instances and guarded by its own monitor. lastDecisionId is changed only under
     * that lock, so concurrent handshakes get distinct ids.
     */
    private static final Map<Integer, MTCDecision> openDecisions = new HashMap<Integer, MTCDecision>();
    private static int lastDecisionId;

    private final Context context;

    public MTCTrustManager(Context ctx) {
        this.context = ctx;
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        // The handshake session gives the peer's host and port while the handshake is still
        // running.
        SSLSession session = ((SSLSocket) socket).getHandshakeSession();
        checkServer(chain, session.getPeerHost(), session.getPeerPort());
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        checkServer(chain, engine.getPeerHost(), engine.getPeerPort());
    }

    /**
     * Without a socket the host is unknown, so no key store applies and the certificate is refused.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    private void checkServer(X509Certificate[] chain, String host, int port) throws CertificateException {
        // the same file ProfileListing.deleteProfile removes with the profile: named as the profile's URL
        // names the server, where the default port is left out
        if (port != 443)
            host += ":" + port;
        File keyStoreFile = new File(context.getDir("private", Context.MODE_PRIVATE), host + ".bks");
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            if (keyStoreFile.exists()) {
                FileInputStream in = new FileInputStream(keyStoreFile);
                try {
                    keyStore.load(in, KEY_STORE_PASSWORD);
                } finally {
                    in.close();
                }
            } else {
                // The empty in-memory store makes the lookup below fail, so the prompt runs. A
                // file is written only after an "always" answer.
                keyStore.load(null, KEY_STORE_PASSWORD);
            }
            // getCertificateAlias finds an alias only when an equal certificate is stored, so a
            // renewed server certificate prompts again.
            if (keyStore.getCertificateAlias(chain[0]) != null)
                return;

            int decision = interact(chain[0]);
            if (decision == MTCDecision.DECISION_ALWAYS) {
                // The host string is the alias, so a later "always" for a new certificate of the
                // same host replaces the earlier entry. The whole store is then rewritten to the
                // file.
                keyStore.setCertificateEntry(host, chain[0]);
                FileOutputStream out = new FileOutputStream(keyStoreFile);
                try {
                    keyStore.store(out, KEY_STORE_PASSWORD);
                } finally {
                    out.close();
                }
            } else if (decision != MTCDecision.DECISION_ONCE) {
                throw new CertificateException();
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | IOException e) {
            // Load and store failures also fail the handshake, with the cause attached.
            throw new CertificateException(e);
        }
    }

    /**
     * Starts SSLPromptActivity for the certificate and waits until interactResult passes the user's choice.
     */
    private int interact(X509Certificate cert) throws CertificateException, NoSuchAlgorithmException {
        MTCDecision decision = new MTCDecision();
        int decisionId;
        synchronized (openDecisions) {
            // Pre-increment, so the first id is 1.
            decisionId = ++lastDecisionId;
            openDecisions.put(decisionId, decision);
        }
        Intent intent = new Intent(context, SSLPromptActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DECISION_INTENT_ID, decisionId);
        intent.putExtra("VERSION NUMBER", cert.getVersion());
        intent.putExtra("SERIAL NUMBER", cert.getSerialNumber().toString(16));
        intent.putExtra("VALID FROM", cert.getNotBefore().toString());
        intent.putExtra("VALID UNTIL", cert.getNotAfter().toString());
        intent.putExtra("ALGORITHM", cert.getPublicKey().getAlgorithm());
        intent.putExtra("SIGNATURE ALGORITHM NAME", cert.getSigAlgName());
        intent.putExtra("ISSUER NAME", cert.getIssuerDN().getName());
        intent.putExtra("SUBJECT", cert.getSubjectDN().getName());
        intent.putExtra("PUBLIC KEY", cert.getPublicKey().toString());
        // BigInteger(1, …) reads the bytes as a positive number, so the hex has no sign, and
        // leading zero bytes vanish: bytes 0x00 0x1F give "1f".
        intent.putExtra("SIGNATURE DATA", new BigInteger(1, cert.getSignature()).toString(16));
        // SHA-256 over the DER encoding; the hex follows the same leading-zero rule.
        intent.putExtra("FINGER PRINT",
                new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(cert.getEncoded())).toString(16));
        context.startActivity(intent);

        synchronized (decision) {
            try {
                // The loop rechecks the state after each wake-up, so a spurious wake-up does not
                // end the wait. There is no timeout: the thread waits until an answer arrives or
                // it is interrupted.
                while (decision.state == MTCDecision.DECISION_INVALID)
                    decision.wait();
            } catch (InterruptedException e) {
                throw new CertificateException(e);
            }
        }
        return decision.state;
    }

    /**
     * Called by SSLPromptActivity with the user's choice, one of MTCDecision.DECISION_xxx.
     */
    public static void interactResult(int decisionId, int choice) {
        MTCDecision decision;
        synchronized (openDecisions) {
            // Removing the entry lets each decision be answered only once.
            decision = openDecisions.remove(decisionId);
        }
        // a prompt shown again after its answer has nothing left to decide
        if (decision == null)
            return;
        synchronized (decision) {
            // The state is set under the same lock the waiter holds around its check, so the woken
            // thread sees the choice.
            decision.state = choice;
            decision.notify();
        }
    }
}
