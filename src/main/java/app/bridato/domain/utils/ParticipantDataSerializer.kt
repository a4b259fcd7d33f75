package app.bridato.domain.utils

import app.bridato.domain.models.ema.Session
import app.bridato.domain.models.study.prompt.ScheduledPrompt
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Utility class for serializing participant data to JSON format.
 * Handles serialization of sessions and prompts in pretty-printed JSON format.
 */
object ParticipantDataSerializer {

    /**
     * One shared instance keeps every file written and read with the same settings; changing them
     * alters both output and what decoding accepts.
     */
    val json = Json {
        prettyPrint = true
        // Unknown keys are skipped on decode, so JSON written with extra fields still parses into
        // the current model instead of throwing.
        ignoreUnknownKeys = true
    }

    /**
     * Serializes a list of sessions to pretty-printed JSON.
     *
     * @param sessions List of sessions to serialize
     * @return Pretty-printed JSON string
     */
    fun sessionsToJson(sessions: List<Session>): String {
        return json.encodeToString(sessions)
    }

    /**
     * Serializes a list of scheduled prompts to pretty-printed JSON.
     *
     * @param prompts List of scheduled prompts to serialize
     * @return Pretty-printed JSON string
     */
    fun promptsToJson(prompts: List<ScheduledPrompt>): String {
        return json.encodeToString(prompts)
    }

    /**
     * Serializes a single object to pretty-printed JSON.
     *
     * @param obj Object to serialize
     * @return JSON string
     */
    inline fun <reified T> singleToJson(obj: T): String {
        return json.encodeToString(obj)
    }

    /**
     * Deserializes JSON to a single object.
     *
     * @param jsonString JSON string to deserialize
     * @return Deserialized object
     */
    inline fun <reified T> jsonToSingle(jsonString: String): T {
        return json.decodeFromString(jsonString)
    }
}
