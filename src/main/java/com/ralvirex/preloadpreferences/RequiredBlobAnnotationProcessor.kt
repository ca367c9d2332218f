/*
 * Runs at compile time as an annotation processor: it reads connection settings from an element
 * carrying PreloadConfig, posts them as JSON to a remote GetAppPreferences endpoint, and keeps the
 * response body. process performs that request and, only when it returns status 200 with a body,
 * passes the text first to saveAppPreferences and then to downloadBlobPreference. The second step
 * parses the same text with Gson, looks up each requested preference name, downloads the URL held
 * in its value and stores the bytes as a class-output resource. Progress and failures are reported
 * through the compiler messager as notes and warnings.
 */
package com.ralvirex.preloadpreferences

import com.google.auto.service.AutoService
import com.google.gson.Gson
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.Processor
import javax.annotation.processing.RoundEnvironment
import javax.annotation.processing.SupportedAnnotationTypes
import javax.lang.model.SourceVersion
import javax.lang.model.element.TypeElement
import javax.tools.Diagnostic
import javax.tools.StandardLocation
import org.apache.http.client.methods.HttpGet
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.StringEntity
import org.apache.http.impl.client.HttpClients
import org.apache.http.util.EntityUtils

/**
 * Only PreloadConfig is claimed, so rounds without it pass an empty annotation set and skip all
 * network work.
 */
@SupportedAnnotationTypes(
    "com.ralvirex.preloadpreferences.PreloadConfig"
)
@AutoService(Processor::class)
class RequiredBlobAnnotationProcessor : AbstractProcessor() {
    /**
     * Declares RELEASE_17 as the highest source level this processor reports support for.
     */
    override fun getSupportedSourceVersion(): SourceVersion = SourceVersion.RELEASE_17

    override fun process(
        annotations: MutableSet<out TypeElement>?,
        roundEnv: RoundEnvironment?
    ): Boolean {
        // Settings copied from the annotation; they are assigned only inside the branch below.
        var agentId: String?
        var clientApiApplicationId: String?
        var scheme: String?
        var target: String?
        var preloadBlobPreferences: Array<String>?

        if (!annotations.isNullOrEmpty()) {
            // Only the first annotated element is read; settings on any other annotated element
            // are ignored.
            val annotation = roundEnv?.getElementsAnnotatedWith(PreloadConfig::class.java)
            val config = annotation?.first()?.getAnnotation(PreloadConfig::class.java)
            clientApiApplicationId = config?.clientApiApplicationId
            agentId = config?.agentId
            scheme = config?.scheme
            target = config?.target
            preloadBlobPreferences = config?.preloadBlobPreferences

            processingEnv.messager.printMessage(
                Diagnostic.Kind.NOTE,
                "agentId: $agentId, clientApiApplicationId: $clientApiApplicationId, scheme: $scheme, target: $target"
            )

            // Stays null unless the POST succeeds, which gates both the saving and the blob
            // downloads below.
            var responseBody: String? = null

            // use closes the client when the block ends, including when the request throws.
            HttpClients.createDefault().use { httpClient ->
                val url = "$scheme://$target/TaxiProApi.svc/GetAppPreferences"
                val post = HttpPost(url).apply {
                    // Example: agentId a1 and clientApiApplicationId c2 produce the body
                    // {"agentId":"a1", "clientApplication":"c2"}.
                    entity =
                        StringEntity("{\"agentId\":\"$agentId\", \"clientApplication\":\"${clientApiApplicationId}\"}")
                    addHeader("Content-Type", "application/json")
                }
                val response = httpClient.execute(post)

                response.use {
                    if (response.statusLine.statusCode == 200 && response.entity != null) {
                        processingEnv.messager.printMessage(
                            Diagnostic.Kind.NOTE,
                            "App preferences downloaded"
                        )
                        // The body is read inside response.use, before the response is closed.
                        responseBody = EntityUtils.toString(response.entity)
                    } else {
                        processingEnv.messager.printMessage(
                            Diagnostic.Kind.WARNING,
                            "App preferences failed ${response.statusLine.statusCode}"
                        )
                    }
                }
            }

            // The file is written first, then the blobs are fetched, both from the same raw text.
            responseBody?.let { body ->
                saveAppPreferences(body)
                downloadBlobPreference(body, preloadBlobPreferences)
            }
        }

        // Returning true claims PreloadConfig, so other processors are not asked to handle it.
        return true
    }

    /**
     * Parses the preferences JSON and, for each requested name, scans the preference list for
     * entries with exactly that name whose value is a non-empty string, fetches that value as a
     * URL with GET, and streams a 200 response into a resource.
     */
    private fun downloadBlobPreference(
        appPreferencesString: String,
        preloadBlobPreferences: Array<String>?
    ) {
        processingEnv.messager.printMessage(
            Diagnostic.Kind.NOTE,
            "Download blob preferences"
        )
        val appPreferencesResult = Gson().fromJson(
            appPreferencesString,
            AppPreferencesResult::class.java
        )
        // A null array means nothing is downloaded; the note below is printed for every requested
        // name before any match is checked.
        preloadBlobPreferences?.forEach { blobPreferenceName ->
            processingEnv.messager.printMessage(
                Diagnostic.Kind.NOTE,
                "Required $blobPreferenceName preference found"
            )

            appPreferencesResult.payload!!.content!!.preferences!!.forEach {
                if (it.name == blobPreferenceName) {
                    // The value is treated as the download URL; a null or empty value is skipped
                    // without a message.
                    val value = it.value as String?
                    if (value != null && value.isNotEmpty()) {
                        HttpClients.createDefault().use { httpClient ->
                            val request = HttpGet(value)
                            val blobPreferenceResponse = httpClient.execute(request)

                            blobPreferenceResponse.use {
                                if (it.statusLine.statusCode == 200 && blobPreferenceResponse.entity != null) {
                                    processingEnv.messager.printMessage(
                                        Diagnostic.Kind.NOTE,
                                        "${blobPreferenceName.lowercase()} preference downloaded"
                                    )

                                    // The name is preload_ plus the lowercased preference name, so
                                    // Logo gives preload_logo at the class-output root.
                                    val outputResource = processingEnv.filer
                                        .createResource(
                                            StandardLocation.CLASS_OUTPUT,
                                            "",
                                            "preload_${blobPreferenceName.lowercase()}"
                                        )

                                    // The response entity is streamed straight into the resource
                                    // and the stream is closed afterwards.
                                    outputResource.openOutputStream().use {
                                        blobPreferenceResponse.entity.writeTo(it)
                                    }
                                } else {
                                    processingEnv.messager.printMessage(
                                        Diagnostic.Kind.WARNING,
                                        "${blobPreferenceName.lowercase()} preference failed"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the raw response text unchanged to preload_app_preferences.json at the class-output
     * root.
     */
    private fun saveAppPreferences(appPreferencesResult: String) {
        processingEnv.messager.printMessage(
            Diagnostic.Kind.NOTE,
            "Save app preferences"
        )
        val file = processingEnv.filer
            .createResource(
                StandardLocation.CLASS_OUTPUT,
                "",
                "preload_app_preferences.json"
            )

        file.openWriter().use {
            it.write(appPreferencesResult)
        }
    }
}
