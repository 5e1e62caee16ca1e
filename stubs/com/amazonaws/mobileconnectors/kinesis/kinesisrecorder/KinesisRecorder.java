package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AWS Kinesis recorder (aws-android-sdk-kinesis, not served): records are queued in a file of
 * the given directory; submitting needs AWS credentials for the stream, and without them (this machine has no
 * identity pool) the provider's error is thrown and the records stay queued, as the real recorder keeps them.
 */
public class KinesisRecorder {
    private final File queue;
    private final Regions region;
    private final AWSCredentialsProvider credentialsProvider;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider) {
        directory.mkdirs();
        this.queue = new File(directory, "kinesis_records");
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    public synchronized void saveRecord(byte[] data, String streamName) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(queue, true))) {
            out.writeUTF(streamName);
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            throw new RuntimeException("Cannot queue the record", e);
        }
    }

    public synchronized void submitAllRecords() {
        if (readQueue().isEmpty()) return;
        credentialsProvider.getCredentials();
        throw new IllegalStateException("No Kinesis stream can be reached in " + region.getName());
    }

    private List<byte[]> readQueue() {
        List<byte[]> records = new ArrayList<>();
        if (!queue.exists()) return records;
        try (DataInputStream in = new DataInputStream(new FileInputStream(queue))) {
            while (true) {
                in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                records.add(data);
            }
        } catch (EOFException end) {
            return records;
        } catch (IOException e) {
            throw new RuntimeException("Cannot read the queued records", e);
        }
    }
}
